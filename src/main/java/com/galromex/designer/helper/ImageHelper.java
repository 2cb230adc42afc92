/*
 * Loads images into ImageViews with Glide, from remote template URLs built from an id or from
 * local thumbnail files. An instance keeps a context, a thumbs folder path and, when built with a
 * server code, a base URL. showRemoteImg and showLocalThumb build the full address, then pick a
 * rounded or plain loader by radius. Remote loads are cached on disk, while local loads bypass
 * every cache. Every loader shows the same error drawable when loading fails.
 */
package com.galromex.designer.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galromex.designer.R;
import com.galromex.designer.app.AppData;

public class ImageHelper {

    private final Context context;
    /**
     * Thumbs folder path from AppFile; showLocalThumb appends file names to it with no separator,
     * so it must already end with one.
     */
    private final String imgPath;
    /**
     * Set only by the two-argument constructor, so only instances built that way can use
     * showRemoteImg.
     */
    private String urlPath;

    public ImageHelper(Context _context){
        this.context = _context;
        this.imgPath = AppFile.getAppDataPath(_context, "thumbs");
    }

    public ImageHelper(Context _context, int _serverPath){
        this.context = _context;
        // The server code picks a base folder in getBaseUrl, and that folder is passed through
        // AppData.getLink.
        this.urlPath = AppData.getLink(getBaseUrl(_serverPath));
        this.imgPath = AppFile.getAppDataPath(_context, "thumbs");
    }

    public static void showImgByPath(Context _context, String imgPath, ImageView _imageView) {
        // Skipping the memory cache and disk cache makes Glide reread the file on each call, so a
        // file overwritten at the same path shows its new content.
        Glide.with(_context)
                .load(imgPath)
                .centerCrop()
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.round_white_light)
                .into(_imageView);
    }

                // Remote Functions
    // ====================

    public void showRemoteImg(int _id, ImageView iv_thumb, int radius){

        // The id becomes the file name, so id 12 gives the base URL followed by "12.png". Any
        // radius above 0 selects the rounded loader.
        String url = this.urlPath + _id + ".png";
        if (radius > 0)
            showRemoteRoundedImageByUrl(url, iv_thumb, radius);
        else
            showRemoteImageByUrl(url, iv_thumb);

    }


    public void showRemoteImageByUrl(String _imgPath , ImageView _imageView) {
        // DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on disk, so
        // repeat views need no new download.
        Glide.with(context)
                .load(_imgPath)
                .centerCrop()
                .fitCenter()
                .error(R.drawable.round_white_light)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(_imageView);
    }

    public void showRemoteRoundedImageByUrl(String _imgPath, ImageView _imageView, int radius) {
        Glide.with(context)
                .load(_imgPath)
                .centerCrop()
                .fitCenter()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .error(R.drawable.round_white_light)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(_imageView);
    }


                        // Local Functions
    // =====================================
    public void showImgByPath(String imgPath, ImageView _imageView) {


        Glide.with(context)
                .load(imgPath)
                .centerCrop()
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.round_white_light)
                .into(_imageView);
    }

    public void showLocalThumb(String _shareCode, ImageView _imageView, int radius){

        // A share code "abc" gives the thumbs path followed by "thumb-abc.png".
        String path = imgPath + "thumb-"+ _shareCode + ".png";

        if (radius > 0){
            showLocalRoundedImageByPath(path, _imageView, radius);
        }else {
            showLocalImageByPath(path, _imageView);
        }


    }

    public void showLocalImageByPath(String imgPath, ImageView _imageView) {

        Glide.with(context)
                .load(imgPath)
                .centerCrop()
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.round_white_light)
                .into(_imageView);
    }

    public void showLocalRoundedImageByPath(String imgPath, ImageView _imageView, int radius) {

        // Same no-cache loading as showLocalImageByPath, plus corners rounded to the given radius.
        Glide.with(context)
                .load(imgPath)
                .centerCrop()
                .fitCenter()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.round_white_light)
                .into(_imageView);
    }


    /**
     * Maps each of six server codes to a base folder; any other code gives an empty string.
     */
    private String getBaseUrl(int _serverPath){


        return switch (_serverPath) {
            case 10 ->
                    "https://media.example/img/designer/logo/template/";
            case 20 ->
                    "https://media.example/img/designer/shirt/template/";
            case 30 ->
                    "https://media.example/img/designer/lineup/template/";
            case 40 ->
                    "https://media.example/img/designer/bracket/template/";
            case 50 ->
                    "https://media.example/img/designer/creative/template/";
            case 80 ->
                    "https://media.example/img/designer/player/template/";
            default -> "";
        };
    }


}
