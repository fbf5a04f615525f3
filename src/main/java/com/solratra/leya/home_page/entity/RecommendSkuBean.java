package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

/**
 * The "sku" object of a product. The app reads none of its fields.
 */
public class RecommendSkuBean extends BaseModle {
}
