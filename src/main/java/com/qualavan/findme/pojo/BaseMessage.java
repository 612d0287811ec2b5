package com.qualavan.findme.pojo;

import java.io.Serializable;

/**
 * A message in MessageListResponse.
 */
public class BaseMessage implements Serializable {
}
