/*
 * Only the Response status is carried; no fields are declared.
 */
package com.ixrorio.hsp.mhg.response;

public class RankingTable extends Response {
}
