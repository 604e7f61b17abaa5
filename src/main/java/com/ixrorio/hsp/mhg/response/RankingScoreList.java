/*
 * Adds no fields; the inherited status is all it carries.
 */
package com.ixrorio.hsp.mhg.response;

public class RankingScoreList extends Response {
}
