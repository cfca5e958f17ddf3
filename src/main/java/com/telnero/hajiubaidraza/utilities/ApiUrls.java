package com.telnero.hajiubaidraza.utilities;

import android.os.Environment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ApiUrls {

	private static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

	public static final String audioDir = storageRoot + "/Lecture Library/Audio";
	public static final String videoDir = storageRoot + "/Lecture Library/Video";
	public static final String pdfDir = storageRoot + "/Lecture Library/PDF";

	public static String buildBooksUrl(int pageNumber, int pageSize,
			String lang, String search) {

		String baseUrl;
		baseUrl = "https://www.media-portal.example/wsbookslibrary/reqbooks?author=13"
				+ "&pn=" + pageNumber + "&ps=" + pageSize;
		if (lang != null) {
			baseUrl = baseUrl + "&lang=" + lang;
		}
		if (search != null) {

			if (!search.equals("") && !search.equals(" ")) {

				try {
					baseUrl = baseUrl + "&search="
							+ URLEncoder.encode(search, "UTF-8");
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}
		}
		return baseUrl;
	}

	/**
	 * Build Url for programs, or for categories when type is "category"
	 * 
	 * @pageSize Page Size
	 * @pageNumber Page Number
	 * @type "category" for categories, anything else for programs
	 * @language If you do not want to restrict to any language, pass null
	 * @ids Category Ids when type is "category", otherwise Program Ids
	 * @search Search Text
	 * 
	 */
	public static String buildMediaUrl(int pageNumber,int pageSize,String lang, String search,List<Integer> ids,String type) {

		String baseUrl;
		if(type.equals("category")){

			baseUrl = "https://www.media-portal.example/medialibraryservice/appcategory/5?pn=" + pageNumber
					+ "&ps=" + pageSize;


		}else{

			baseUrl = "https://www.media-portal.example/medialibraryservice/programsmedia/mobile/app/5?pn=" + pageNumber
					+ "&ps=" + pageSize;
		}

		if (lang != null) {
			baseUrl = baseUrl + "&lang=" + lang;
		}
		if (search != null) {

			if (!search.equals("") && !search.equals(" ")) {

				try {
					baseUrl = baseUrl + "&search="
							+ URLEncoder.encode(search, "UTF-8");
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}
		}

		if(type.equals("category")){
			if (ids != null && !ids.isEmpty()) {
				baseUrl = baseUrl + "&catids=";
				for (Integer id : ids) {
					baseUrl = baseUrl + id + ",";
				}
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
			}
		}else{


			if (ids != null && !ids.isEmpty()) {
				baseUrl = baseUrl + "&programId=";
				for (Integer id : ids) {
					baseUrl = baseUrl + id + ",";
				}
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
			}
		}


		return baseUrl;
	}

	/**
	 * Build Url For Book
	 * 
	 * @param bookId
	 *            Book Id
	 * @param bookCode
	 *            Book Code
	 * @param pageNumber
	 *            Page Number
	 * @param dateCreated
	 *            Date created of the content, in milliseconds
	 */
	public static String buildBookPdfUrl(int bookId, String bookCode,
			int pageNumber, long dateCreated) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(dateCreated));
		int year = cal.get(Calendar.YEAR);

		return "https://data2.media-portal.example/Data/Books/Download/" + bookCode
				+ "/pdf/" + year + "/" + bookId + "-" + pageNumber + ".pdf";

	}

	/**
	 * Build Url For Book Page Images
	 * 
	 * @param bookId
	 *            Book Id
	 * @param bookCode
	 *            Book Code
	 * @param dateCreated
	 *            Date created of the content, in milliseconds
	 */
	public static String buildBookPageImageUrl(int bookId, String bookCode,
			long dateCreated) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(dateCreated));
		int year = cal.get(Calendar.YEAR);

		return "https://data2.media-portal.example/Data/Books/Read/" + bookCode
				+ "/" + year + "/" + bookId + "/bt" + bookId + ".jpg";
	}
}
