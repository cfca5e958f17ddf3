package com.telnero.hajiubaidraza.database;

import android.content.Context;

import com.telnero.hajiubaidraza.d.a.BookItem;
import com.telnero.hajiubaidraza.database.model.MediaItem;
import com.telnero.hajiubaidraza.models.BookDescription;
import com.telnero.hajiubaidraza.utilities.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter for match the API responses into specific models
 */

public class ModelConverter {

    /**
     * convert from api payloads to corresponding Database model
     * @param bookModel    the book object to be converted
     * @return converted database model of the book
     */
    public static BookItem toBookRecord(BookDescription bookModel, String pdfUrl){
        if (bookModel==null){
            throw new NullPointerException("Object Cannot be null");
        }

        return new BookItem(0,
                bookModel.getId(),
                bookModel.getTitle(),
                bookModel.getNameNative(),
                bookModel.getDescription(),
                bookModel.getCreatedDate(),
                bookModel.getPages(),
                bookModel.getType(),
                bookModel.getBookId(),
                bookModel.getLanguage(),
                bookModel.getJild(),
                pdfUrl
        );
    }

    /**
     * convert from api payloads to corresponding Database model
     * @param mediaModel    the media  object to be converted
     * @return converted database model of the media
     */
    public static MediaItem toMediaRecord(com.telnero.hajiubaidraza.models.MediaItem mediaModel, Context context, int isAudio, int isVideo){

        if (mediaModel==null){
            throw new NullPointerException("Object Cannot be null");
        }

        return new MediaItem(0,
                mediaModel.getId(),
                mediaModel.getTitle(),
                mediaModel.getDescription(),
                mediaModel.getVideoFileSize(),
                AppUtils.getApplicationLanguage(context),
                mediaModel.getThumbnailUrl(),
                mediaModel.getCategory(),
                mediaModel.getDuration(),
                mediaModel.getType(),
                isAudio,
                isVideo,
                mediaModel.getVideoUrl(),
                mediaModel.getAudioUrl()
                );

    }

    /**
     * convert from Database model to corresponding api model
     * @param mediaItem    the media  object to be converted
     * @return converted api model of the media
     */
    public static com.telnero.hajiubaidraza.models.MediaItem toMediaInfo(MediaItem mediaItem){

        if (mediaItem==null){
            throw new NullPointerException("Object Cannot be null");
        }

        return new com.telnero.hajiubaidraza.models.MediaItem(
                mediaItem.getNo(),
                mediaItem.getTitle(),
                mediaItem.getThumb(),
                mediaItem.getCategory(),
                mediaItem.getDuration(),
                mediaItem.getFiletype(),
                mediaItem.getVideoUrl(),
                mediaItem.getAudioUrl(),
                mediaItem.getDescription(),
                mediaItem.getFilesize()
        );

    }


    /**
     * convert from Database models to corresponding api models
     * @param mediaItems  list of the media  object to be converted
     * @return converted list of api models
     */
    public static List<com.telnero.hajiubaidraza.models.MediaItem> toMediaInfoList(List<MediaItem> mediaItems){

        if (mediaItems==null){
            throw new NullPointerException("List Cannot be Null");
        }

        List<com.telnero.hajiubaidraza.models.MediaItem> mediaModels = new ArrayList<>();

        for (MediaItem item: mediaItems) {
            mediaModels.add(toMediaInfo(item));
        }

        return mediaModels;
    }



}
