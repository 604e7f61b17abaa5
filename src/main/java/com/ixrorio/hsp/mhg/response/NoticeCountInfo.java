/*
 * No fields of its own; holds only the inherited status.
 */
package com.ixrorio.hsp.mhg.response;

public class NoticeCountInfo extends Response {
}
