/*
 * Carries one server call's result from the caller to whoever handles it.
 */
package com.daldeto.cabdekho.webaccess;

/**
 * The outcome of a server call: its method, the parsed data, and whether the call or the parse
 * failed.
 */
public class Response {
	public ServiceMethods method;
	/**
	 * The type depends on the method; a caller casts after checking isError.
	 */
	public Object data;
	public boolean isError;

	public Response(ServiceMethods method, boolean isError, Object data) {
		this.method = method;
		this.isError = isError;
		this.data = data;
	}
}
