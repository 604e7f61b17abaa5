/*
 * Adds no fields; only the inherited Response status is carried.
 */
package com.ixrorio.hsp.mhg.response;

public class AchieveList extends Response {
}
