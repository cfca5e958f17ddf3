/*
 * Holds one stored media item. Its text fields are fixed at construction, while two flags for
 * whether the audio and the video are downloaded start from integer values and can later be
 * changed through their setters.
 */
package com.telnero.hajiubaidraza.database.model;

/**
 * A row of table_media: a media item with its audio and video downloaded states.
 */
public class MediaItem {
    private int id;
    private int no;
    private String title;
    private String description;
    /**
     * File size and duration stay text exactly as passed in; nothing here parses or checks them.
     */
    private String filesize;
    private String thumb;
    private String category;
    private String duration;
    private String filetype;
    private boolean audioDownloaded;
    private boolean videoDownloaded;
    private String videoUrl;
    private String audioUrl;

    /**
     * Strings and numbers pass unchecked, so nulls reach the getters as they are.
     */
    public MediaItem(int id, int no, String title, String description, String filesize, String lang, String thumb,
                     String category, String duration, String filetype, int audio, int video, String videoUrl,
                     String audioUrl) {
        this.id = id;
        this.no = no;
        this.title = title;
        this.description = description;
        this.filesize = filesize;
        this.thumb = thumb;
        this.category = category;
        this.duration = duration;
        this.filetype = filetype;
        // Only exactly 1 counts as downloaded: 1 gives true, while 0, 2 or -1 all give false, so
        // any other stored value reads as not downloaded.
        this.audioDownloaded = audio == 1;
        this.videoDownloaded = video == 1;
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
    }

    public int getId() {
        return id;
    }

    public int getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCategory() {
        return category;
    }

    public String getDuration() {
        return duration;
    }

    public String getFiletype() {
        return filetype;
    }

    public boolean isAudioDownloaded() {
        return audioDownloaded;
    }

    /**
     * Updates the in-memory flag only; nothing in this method persists it.
     */
    public void setAudioDownloaded(boolean audioDownloaded) {
        this.audioDownloaded = audioDownloaded;
    }

    public boolean isVideoDownloaded() {
        return videoDownloaded;
    }

    public void setVideoDownloaded(boolean videoDownloaded) {
        this.videoDownloaded = videoDownloaded;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
