/*
 * Models one purchasable variant of a recommended item: inventory counts, prices, timing fields,
 * its SKU and the specification values it consists of. RecommendListBean matches a user's
 * selections against specificationValueIds, while getValues builds display text from
 * specificationValues. Getters for market price, package fee and sale price turn null into "0" and
 * otherwise pass the text through AppUtil.subZeroAndDot. Several other string getters turn null
 * into an empty string, and total inventory defaults to "1".
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;
import com.solratra.leya.utils.AppUtil;

import java.util.List;

public class RecommendProductBean extends BaseModle {
    /**
     * Costs, inventories and times are all kept as strings exactly as set; no getter here parses
     * them into numbers.
     */
    private String id, cost, createTime, dailyInventory, dailyRefreshInventory, displayOrder, downTime, freightRuleId;
    private String image, marketPrice, name, orderInventory, packageFee, paymentInventory, pointsPercent;
    private String promotionId, recommendType, salePrice, skuId, status, totalInventory, unit, upTime, updateTime;
    private String weight;
    /**
     * getSku returns this field as is, so it is null until set.
     */
    private RecommendSkuBean sku;
    private List<RecommendSpecificationValuesBean> specificationValues;
    /**
     * Ids of the specification values this product is made of. RecommendListBean reads the list
     * with contains and containsAll, and its getter has no null fallback.
     */
    private List<String> specificationValueIds; // 规格值Id列表

    /**
     * Appends each value's text followed by one space, so the result ends with a trailing space;
     * for example, red and L give "red L ". specificationValues must be set first, because its
     * getter returns the field without a fallback.
     */
    public String getValues() {
        StringBuffer values = new StringBuffer();
        for (RecommendSpecificationValuesBean bean : getSpecificationValues()) {
            values.append(bean.getValue() + " ");
        }
        return values.toString();
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDailyInventory() {
        return dailyInventory;
    }

    public void setDailyInventory(String dailyInventory) {
        this.dailyInventory = dailyInventory;
    }

    public String getDailyRefreshInventory() {
        return dailyRefreshInventory;
    }

    public void setDailyRefreshInventory(String dailyRefreshInventory) {
        this.dailyRefreshInventory = dailyRefreshInventory;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getDownTime() {
        return downTime;
    }

    public void setDownTime(String downTime) {
        this.downTime = downTime;
    }

    public String getFreightRuleId() {
        return freightRuleId;
    }

    public void setFreightRuleId(String freightRuleId) {
        this.freightRuleId = freightRuleId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMarketPrice() {
        // Null becomes "0"; any other text goes through AppUtil.subZeroAndDot.
        return marketPrice == null ? "0" : AppUtil.subZeroAndDot(marketPrice);
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderInventory() {
        return orderInventory;
    }

    public void setOrderInventory(String orderInventory) {
        this.orderInventory = orderInventory;
    }

    public String getPackageFee() {
        // Applies the same null-to-"0" rule as the market price.
        return packageFee == null ? "0" : AppUtil.subZeroAndDot(packageFee);
    }

    public void setPackageFee(String packageFee) {
        this.packageFee = packageFee;
    }

    public String getPaymentInventory() {
        return paymentInventory;
    }

    public void setPaymentInventory(String paymentInventory) {
        this.paymentInventory = paymentInventory;
    }

    public String getPointsPercent() {
        return pointsPercent;
    }

    public void setPointsPercent(String pointsPercent) {
        this.pointsPercent = pointsPercent;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public String getSalePrice() {
        // The sale price follows the same rule; a missing price reads as "0", not null.
        return salePrice == null ? "0" : AppUtil.subZeroAndDot(salePrice);
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public RecommendSkuBean getSku() {
        return sku;
    }

    public void setSku(RecommendSkuBean sku) {
        this.sku = sku;
    }

    public String getSkuId() {
        // Turns null into an empty string, so callers can compare or display the id without a null
        // check.
        return skuId == null ? "" : skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public List<String> getSpecificationValueIds() {
        // Returns the stored list itself, which may be null; callers that use contains on it must
        // handle that.
        return specificationValueIds;
    }

    public void setSpecificationValueIds(List<String> specificationValueIds) {
        this.specificationValueIds = specificationValueIds;
    }

    public List<RecommendSpecificationValuesBean> getSpecificationValues() {
        // Returns the stored list without a fallback, so it is null until set.
        return specificationValues;
    }

    public void setSpecificationValues(List<RecommendSpecificationValuesBean> specificationValues) {
        this.specificationValues = specificationValues;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalInventory() {
        // A missing stock value reads as "1" rather than "0" or null, so a product without
        // inventory data appears to have one unit.
        return totalInventory == null ? "1" : totalInventory;
    }

    public void setTotalInventory(String totalInventory) {
        this.totalInventory = totalInventory;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
