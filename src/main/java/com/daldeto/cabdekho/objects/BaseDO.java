/*
 * Serializable base for data records; it has no fields and only a no-argument constructor.
 */
package com.daldeto.cabdekho.objects;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BaseDO implements Serializable {

	public BaseDO() {

	}
}
