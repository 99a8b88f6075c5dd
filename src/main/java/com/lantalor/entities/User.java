package com.lantalor.entities;

import java.io.Serializable;

/**
 * The signed-in user as login and reg return it: the user name (phone number or IMEI) and the
 * token the signed-in calls carry.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user;
	private String token;

	public String getUser() {
		return user;
	}

	public String getToken() {
		return token;
	}
}
