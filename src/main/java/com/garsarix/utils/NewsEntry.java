/*
 * Serializable carrier for list rows, so a whole list can travel inside a Bundle as
 * "fullListData". Articles fill the six string slots and tags. Category entries use categoryId and
 * categoryName, which the section headers look up by id. Every getter returns whatever was set,
 * and null otherwise.
 */
package com.garsarix.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One article or one category. An article's slots are those NewsListActivity describes: title
 * holds "id", subtitle "title", thumbnailUrl "catid", link "imageurl", imageUrl "introtext",
 * description "alias" and tags the "multiple_img" URLs.
 */
public class NewsEntry implements Serializable {
    private String title;
    private String subtitle;
    private String thumbnailUrl;
    private String link;
    private String imageUrl;
    private String description;
    /**
     * setTags keeps the given list itself, so later changes to that list show through getTags.
     */
    private ArrayList<String> tags;
    /**
     * Filled for category entries; articles carry their category in thumbnailUrl instead.
     */
    private String categoryId;
    private String categoryName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
