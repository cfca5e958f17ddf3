/*
 * Lists audio media entries from the database, filtered by the app language, in a RecyclerView and
 * refreshes them on every resume. An open click stops the shared NotificationService player if it
 * is playing, finds the item's file and hands it to another app through a FileProvider content
 * URI. A delete click shows a dialog, then deletes the file and clears the item's audio-downloaded
 * flag in the database. Click positions index into the shared items list, which loadItems replaces
 * and deleteItem shortens.
 */
package com.telnero.hajiubaidraza.e;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.adapters.MediaListAdapter;
import com.telnero.hajiubaidraza.callbacks.ItemClickListener;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.database.ModelConverter;
import com.telnero.hajiubaidraza.ui.MessageDialog;
import com.telnero.hajiubaidraza.g.a.CancelListener;
import com.telnero.hajiubaidraza.models.MediaItem;
import com.telnero.hajiubaidraza.i.ThumbnailUtils;
import com.telnero.hajiubaidraza.utilities.AppUtils;
import com.telnero.hajiubaidraza.utilities.ImageLoaderFactory;
import com.telnero.hajiubaidraza.utilities.NotificationService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioFragment extends Fragment {

    MediaListAdapter adapter;
    TextView emptyView;
    /**
     * Replaced on each load and shortened on delete; the adapter is handed the same list so click
     * positions match it.
     */
    List<MediaItem> items;

    /**
     * Picks the file for the clicked position and asks the system to open it with an external
     * audio player.
     */
    private void openMedia(View view, int position) {
        if (NotificationService.mediaPlayer != null && NotificationService.mediaPlayer.isPlaying()) {
            NotificationService.mediaPlayer.stop();
        }
        Intent i = new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);
        // Lets the app that receives the intent read the content URI without its own storage
        // access.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File medium = null;
        // Looks in the audio directory first, then falls back to the downloads location.
        if (ThumbnailUtils.hasFileInAudioDir(items.get(position).getAudioUrl())) {
            medium = new File(ThumbnailUtils.getAudioPath(items.get(position).getAudioUrl()));
        } else if (ThumbnailUtils.existsPrefixedInDownloads(items.get(position).getAudioUrl(), 1, getContext())) {
            medium = new File(ThumbnailUtils.getAudioDownloadPath(items.get(position).getAudioUrl(), getContext()));
        }
        // Neither place had the file, so a message is shown and no intent is built.
        if (medium == null) {
            MessageDialog.show(getActivity(), "Error!", "Audio Not Downloaded");
            return;
        }
        // FileProvider throws if the file lies outside the paths configured for this authority.
        Uri contentUri = FileProvider.getUriForFile(getActivity(),
                "com.telnero.hajiubaidraza.provider",
                medium);

        i.setDataAndType(contentUri, "audio/*");
        // With no app that can handle audio, the click does nothing.
        if (i.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(i);
        }
    }

    /**
     * Builds a new list from the database on each call, so the adapter always shows current rows.
     */
    private void loadItems() {
        items = ModelConverter.toMediaInfoList(DatabaseManager.getAudioMedia(AppUtils.getApplicationLanguage(getContext())));
        adapter.setItems(items);
        // Shows the empty-list text only when the query returned no rows.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void deleteItem(int position) {
        try {
            // The item leaves the list before any file or database work. If a later step throws,
            // the exception is swallowed and the list stays shortened.
            MediaItem item = items.remove(position);
            // Uses the audio directory path when that file exists, otherwise the downloads path.
            File file = new File(ThumbnailUtils.getAudioPath(item.getAudioUrl()));
            if (!file.exists()) {
                file = new File(ThumbnailUtils.getAudioDownloadPath(item.getAudioUrl(), getContext()));
            }
            if (file.exists())
                file.delete();
            // Fetches the stored row by the item's id so the downloaded flag can be cleared and
            // saved.
            com.telnero.hajiubaidraza.database.model.MediaItem mediaItem = DatabaseManager.getMediaByNumber(item.getId());
            mediaItem.setAudioDownloaded(false);
            DatabaseManager.updateMedia(mediaItem);
            adapter.setItems(items);
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception exception) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_layout, container, false);
        // Must run before any DatabaseManager query; loadItems runs later, from onResume.
        DatabaseManager.init(getContext());
        // Starts with an empty list because the adapter is built here, before onResume loads data.
        items = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.dataList);
        emptyView = view.findViewById(R.id.emptyListTextView);
        ItemClickListener openclickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, final int pos) {
                View iv = v.findViewById(R.id.ivImage);
                openMedia(iv, pos);
            }
        };
        final ItemClickListener deleteclickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // The delete runs only from the dialog's onCancel callback, with the position
                // captured at click time.
                MessageDialog.showWithAction(getActivity(), "Delete", "Do you want to delete!", new CancelListener() {
                    @Override
                    public void onCancel() {
                        deleteItem(position);
                    }
                });
            }
        };
        // Created hidden and never added to this layout; it is only passed to the adapter.
        ProgressBar pb = new ProgressBar(getActivity());
        pb.setVisibility(View.GONE);
        adapter = new MediaListAdapter(items, openclickListener, getContext(), pb, true, deleteclickListener, ImageLoaderFactory.isTablet(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so downloads or deletions made elsewhere appear on return.
        loadItems();
    }
}
