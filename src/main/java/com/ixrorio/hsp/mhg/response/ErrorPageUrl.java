/*
 * Just the Response status inherited from its parent, nothing more.
 */
package com.ixrorio.hsp.mhg.response;

public class ErrorPageUrl extends Response {
}
