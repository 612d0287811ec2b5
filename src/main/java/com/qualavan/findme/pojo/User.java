package com.qualavan.findme.pojo;

import java.io.Serializable;

/**
 * A user in UserListResponse.
 */
public class User implements Serializable {
}
