/*
 * Only the inherited Response status; this class adds no fields.
 */
package com.ixrorio.hsp.mhg.response;

public class LaunchingServerInfoMap extends Response {
}
