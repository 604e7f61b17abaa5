/*
 * Declares no fields, so only the inherited status is carried.
 */
package com.ixrorio.hsp.mhg.response;

public class GameUserDataMap extends Response {
}
