/*
 * Names shared by the table's CREATE statement, by inserts and by reads, so a rename here reaches
 * all three at once.
 */
package com.garsarix.data;

/** The cached articles' table and its columns. */
public class NewsColumns {
    public static final String tableName = "news";
    public static final String newsId = "news_id";
    public static final String title = "title";
    public static final String alias = "alias";
    public static final String imageUrl = "image_url";
    public static final String categoryId = "category_id";
    public static final String introText = "intro_text";
}
