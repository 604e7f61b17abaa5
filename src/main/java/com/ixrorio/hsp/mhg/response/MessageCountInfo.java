/*
 * Carries just the inherited status, with no fields of its own.
 */
package com.ixrorio.hsp.mhg.response;

public class MessageCountInfo extends Response {
}
