/*
 * Builds the dump recursively into one StringBuffer. Null, enums and objects of java.* classes are
 * appended as they print. Any other object becomes its simple class name followed by its public
 * non-static fields in braces, and each field value is dumped the same way.
 */
package com.ixrorio.nomad.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Dumps of a message's public fields for the NOMAD logs, nested messages and headers included:
 * "ReqLogin{header=ReqHeader{transactionId=5, ...}, gameNo=1}".
 */
public class ClassUtil {

	public static String toString(Object o) {
		return new ClassUtil().toString(o, new StringBuffer());
	}

	public String toString(Object o, StringBuffer buffer) {
		// This is where the recursion stops, so strings, numbers and lists print through their own
		// toString rather than field by field.
		if (o == null || o.getClass().getName().startsWith("java.") || o.getClass().isEnum()) {
			return buffer.append(o).toString();
		}
		buffer.append(o.getClass().getSimpleName()).append('{');
		String separator = "";
		// getFields yields only public fields, inherited ones included, so private state never
		// appears.
		for (Field f : o.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			buffer.append(separator).append(f.getName()).append('=');
			try {
				toString(f.get(o), buffer);
			} catch (IllegalAccessException e) {
				// A field that cannot be read shows as "?" and the dump goes on.
				buffer.append('?');
			}
			separator = ", ";
		}
		return buffer.append('}').toString();
	}
}
