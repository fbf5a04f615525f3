/*
 * Holds one value of a specification together with the ids of the other specification values that
 * become unavailable once this one is chosen. The two boolean flags default to false and are set
 * on the client.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格值. shown (selectable) and selected are client state only.
 */
public class RecommendSpecificationValuesBean extends BaseModle {
    private String       id;
    private String       value;
    private List<String> invalidSpecValueIds; // 选中此值后不可选的规格值Id
    private boolean      shown;
    private boolean      selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getInvalidSpecValueIds() {
        // A null field yields a fresh ArrayList on every call. Items added to that returned list
        // are not kept unless a list was set first.
        return invalidSpecValueIds == null ? new ArrayList<String>() : invalidSpecValueIds;
    }

    public void setInvalidSpecValueIds(List<String> invalidSpecValueIds) {
        this.invalidSpecValueIds = invalidSpecValueIds;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
