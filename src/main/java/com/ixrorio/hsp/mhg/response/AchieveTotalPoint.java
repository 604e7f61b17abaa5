/*
 * Carries only the inherited status; this class declares no fields.
 */
package com.ixrorio.hsp.mhg.response;

public class AchieveTotalPoint extends Response {
}
