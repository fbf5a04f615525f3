/*
 * Models one recommended goods item for display: text fields, prices, banner images, and the
 * specification groups and products used for choosing a variant. Each specification group holds
 * values, and each product lists the value ids it is made of. setValuesShown flags the values that
 * some product uses. getSelectedSpecificationValues collects one selected value per group, and
 * getSelectedProdeut matches those ids against each product's id list once every group has a
 * choice. Most getters turn null into an empty list, an empty string or zero text.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.view.banner.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendListBean extends BaseModle {
    private String id;
    private String brandId;
    private String displayOrder;
    private String name;
    private String detailImage;
    private List<String> detailImageUrls;
    private String image;
    private String thumbnail;
    private String recommendType;
    private String status;

    /**
     * 商品短描述
     */
    private String shortDescription;

    /**
     * 商品长描述
     */
    private String longDescription;

    /**
     * 商品SKU图片
     */
    private String skuBanner;

    /**
     * 最小售价
     */
    private String minPrice;

    /**
     * 最大售价
     */
    private String maxPrice;

    private String createTime;
    private String updateTime;
    private String skuCode;

    private List<AttributionBean> attributions; // 属性列表
    private List<BannerBean> banners; // 图片列表
    private List<RecommendProductBean> products; // 完整的产品属性规格列表
    private List<RecommendSpecificationsBean> specifications; // 选择属性
    private String priceDescription; // 价格描述
    /**
     * Created with the object and has no setter, so getChoiceList never returns null and every
     * caller gets the same live list.
     */
    private List<String> choiceList = new ArrayList<>(); // 选择类型

    /**
     * Counts values across all specification groups and reports whether any exist. No groups, or
     * only empty groups, gives false.
     */
    public boolean hasSpecificationValues() {
        int specificationValuesCount = 0;
        for (RecommendSpecificationsBean bean : getSpecifications()) {
            for (RecommendSpecificationValuesBean valuesBean : bean.getSpecificationValues()) {
                specificationValuesCount++;
            }
        }
        return specificationValuesCount > 0;
    }

    /**
     * 确定可以使用的型号对应的属性
     */
    public void setValuesShown() {
        // Only ever sets shown to true and never clears it, so a flag set by an earlier call or an
        // earlier product list stays set.
        for (RecommendSpecificationsBean bean : getSpecifications()) {
            for (RecommendSpecificationValuesBean valuesBean : bean.getSpecificationValues()) {

                for (RecommendProductBean productBean : getProducts()) {
                    // Every product needs a non-null id list here, because
                    // RecommendProductBean.getSpecificationValueIds returns the field as is.
                    // Example: with groups color {red, blue} and size {S}, and one product with
                    // ids [red, S], red and S get flagged while blue is left unchanged.
                    List<String> valueIds = productBean.getSpecificationValueIds();
                    if (valueIds.contains(valuesBean.getId())) {
                        valuesBean.setShown(true);
                    }
                }

            }
        }
    }

    /**
     * Scans groups and values in list order and returns the first value whose id equals the
     * argument, or null when none matches. A null argument finds nothing, because equals(null) is
     * false.
     */
    public RecommendSpecificationValuesBean getValuesBean(String id) {
        for (RecommendSpecificationsBean specificationsBean : getSpecifications()) {
            for (RecommendSpecificationValuesBean valuesBean : specificationsBean.getSpecificationValues()) {
                if (valuesBean.getId().equals(id)) {
                    return valuesBean;
                }
            }
        }
        return null;
    }

    /**
     * 获取选中的产品属性
     */
    public RecommendProductBean getSelectedProdeut() {
        // A product is looked up only when the count of selections equals the count of groups.
        // getSelectedSpecificationValues gives that count only when every group has a selected
        // value.
        List<String> selectValues = getSelectedSpecificationValues();

        if (selectValues.size() == getSpecifications().size()) {
            for (RecommendProductBean productBean : getProducts()) {
                List<String> valueIds = productBean.getSpecificationValueIds();
                // Returns the first product whose id list contains every selected id. Extra ids in
                // the product do not block a match, so product order decides between candidates.
                // With zero groups the selection is empty, 0 equals 0, and containsAll of an empty
                // list is true, so the first product, if any, is returned.
                if (valueIds.containsAll(selectValues)) {
                    return productBean;
                }
            }
        }
        return null;
    }

    /**
     * Walks the groups in order and takes the first flagged value of each. It stops at the first
     * group with nothing flagged, so the result covers a leading run of groups. Example: color has
     * blue flagged and size has nothing, which gives [blue]; that size of 1 against 2 groups makes
     * getSelectedProdeut return null.
     */
    public List<String> getSelectedSpecificationValues() {
        List<String> selectValues = new ArrayList<>();

        for (RecommendSpecificationsBean bean : getSpecifications()) {
            String specificationValueId = "";
            for (RecommendSpecificationValuesBean valuesBean : bean.getSpecificationValues()) {
                if (valuesBean.isSelected()) {
                    specificationValueId = valuesBean.getId();
                    selectValues.add(valuesBean.getId());
                    // The break keeps a single id per group even when several values in it are
                    // flagged.
                    break;
                }
            }

            // The empty marker means no value in this group was flagged. Returning here leaves all
            // later groups unexamined.
            if (specificationValueId.equals("")) {
                return selectValues;
            }
        }
        return selectValues;
    }

    public List<AttributionBean> getAttributions() {
        return attributions == null ? new ArrayList<AttributionBean>() : attributions;
    }

    public void setAttributions(List<AttributionBean> attributions) {
        this.attributions = attributions;
    }

    public String getPriceDescription() {
        // When unset, this shows the currency sign followed by 0 rather than null.
        return priceDescription == null ? "￥0" : priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public List<BannerBean> getBanners() {
        return banners == null ? new ArrayList<BannerBean>() : banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }

    /**
     * Returns the live list, so the add and remove methods below change what earlier callers
     * already hold.
     */
    public List<String> getChoiceList() {
        return choiceList;
    }

    public void minChoiceList(String name) {
        // List.remove(Object) drops only the first equal entry and does nothing when the name is
        // absent.
        this.choiceList.remove(name);
    }

    public void addChoiceList(String name) {
        // Duplicates are allowed, so a name added twice needs two removals to disappear.
        this.choiceList.add(name);
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetailImage() {
        return detailImage;
    }

    public void setDetailImage(String detailImage) {
        this.detailImage = detailImage;
    }

    public List<String> getDetailImageUrls() {
        // The fallback list is not stored, so additions to it are lost.
        return detailImageUrls == null ? new ArrayList<String>() : detailImageUrls;
    }

    public void setDetailImageUrls(List<String> detailImageUrls) {
        this.detailImageUrls = detailImageUrls;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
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

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getMaxPrice() {
        // Null gives "0" without calling AppUtil.subZeroAndDot; any other text is returned after
        // passing through that call. getMinPrice follows the same rule.
        return maxPrice == null ? "0" : AppUtil.subZeroAndDot(maxPrice);
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinPrice() {
        return minPrice == null ? "0" : AppUtil.subZeroAndDot(minPrice);
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RecommendProductBean> getProducts() {
        // With no products, getSelectedProdeut returns null even when every group has a selection,
        // and setValuesShown flags nothing.
        return products == null ? new ArrayList<RecommendProductBean>() : products;
    }

    public void setProducts(List<RecommendProductBean> products) {
        this.products = products;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public String getShortDescription() {
        return shortDescription == null ? "" : shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getSkuBanner() {
        return skuBanner;
    }

    public void setSkuBanner(String skuBanner) {
        this.skuBanner = skuBanner;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public List<RecommendSpecificationsBean> getSpecifications() {
        // A null list yields a fresh empty list, so the selection helpers above return empty
        // results, false or null for an item without specifications.
        return specifications == null ?
                new ArrayList<RecommendSpecificationsBean>() : specifications;
    }

    public void setSpecifications(List<RecommendSpecificationsBean> specifications) {
        this.specifications = specifications;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThumbnail() {
        return thumbnail == null ? "" : thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
