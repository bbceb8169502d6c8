package com.lordara.sevenminute.workoutforkid.model;

/**
 * One timeline post. Firebase reads it through the getters and fills the fields of the same names
 * when a post is loaded. The no-arg constructor gives the loading row, marked by user_id "LOAD";
 * a loaded post overwrites that id.
 */
public class User {
    private String link_image;
    private String description;
    private String user_name;
    private String date_post;
    private String user_id;
    private int widthImage;
    private int heightImage;

    public User() {
        this.user_id = "LOAD";
    }

    public User(String link_image, String description, String user_name, String date_post, String user_id, int widthImage, int heightImage) {
        this.link_image = link_image;
        this.description = description;
        this.user_name = user_name;
        this.date_post = date_post;
        this.user_id = user_id;
        this.widthImage = widthImage;
        this.heightImage = heightImage;
    }

    public String getLink_image() {
        return link_image;
    }

    public String getDescription() {
        return description;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getDate_post() {
        return date_post;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getWidthImage() {
        return widthImage;
    }

    public int getHeightImage() {
        return heightImage;
    }
}
