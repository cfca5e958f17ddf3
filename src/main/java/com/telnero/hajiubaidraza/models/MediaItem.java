/*
 * Carries one media item's details between screens as an intent extra. It is Serializable and
 * holds only an int and Strings, so default Java serialization covers every field, and no method
 * changes a field after the constructor.
 */
package com.telnero.hajiubaidraza.models;

import java.io.Serializable;

/**
 * A media item as the API sends it; it travels between screens inside intents.
 */
public class MediaItem implements Serializable {
    private int id;
    private String title;
    private String thumbnailUrl;
    private String category;
    /**
     * Duration and video file size stay text as given; nothing here parses them into numbers.
     */
    private String duration;
    private String type;
    private String videoUrl;
    private String audioUrl;
    private String description;
    private String videoFileSize;

    /**
     * Assigns each argument to its field unchecked, so a null address or title reaches its getter
     * as null.
     */
    public MediaItem(int id, String title, String thumbnailUrl, String category, String duration, String type,
                     String videoUrl, String audioUrl, String description, String videoFileSize) {
        this.id = id;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.category = category;
        this.duration = duration;
        this.type = type;
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
        this.description = description;
        this.videoFileSize = videoFileSize;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoFileSize() {
        return videoFileSize;
    }
}
