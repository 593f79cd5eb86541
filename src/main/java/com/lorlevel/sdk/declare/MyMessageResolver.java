package com.lorlevel.sdk.declare;

public interface MyMessageResolver {
	
	public String resolve(String resolver, String mesg);
}
