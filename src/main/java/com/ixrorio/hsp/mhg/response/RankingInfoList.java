/*
 * Carries only the status inherited from Response, nothing else added.
 */
package com.ixrorio.hsp.mhg.response;

public class RankingInfoList extends Response {
}
