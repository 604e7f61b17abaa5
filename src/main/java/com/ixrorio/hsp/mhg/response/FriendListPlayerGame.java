/*
 * Carries only the status it inherits; no fields are added.
 */
package com.ixrorio.hsp.mhg.response;

public class FriendListPlayerGame extends Response {
}
