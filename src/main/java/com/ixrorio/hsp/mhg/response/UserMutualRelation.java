/*
 * Declares nothing itself, so only the inherited status is carried.
 */
package com.ixrorio.hsp.mhg.response;

public class UserMutualRelation extends Response {
}
