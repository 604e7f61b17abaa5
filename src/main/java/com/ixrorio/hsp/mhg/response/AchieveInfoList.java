/*
 * Carries just the status inherited from Response, adding no fields.
 */
package com.ixrorio.hsp.mhg.response;

public class AchieveInfoList extends Response {
}
