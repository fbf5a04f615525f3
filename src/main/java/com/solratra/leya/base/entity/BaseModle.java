package com.solratra.leya.base.entity;

import java.io.Serializable;

/**
 * 实体基类。Serializable, so beans can travel in Intents and be stored with ObjectOutputStream.
 */
public class BaseModle implements Serializable {
}
