package com.ixrorio.hsp.util;

/**
 * Base of the classes that carry a component's build information as constants.
 */
public class Version {
}
