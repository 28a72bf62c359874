/*
 * Lists web entries by title above a WebView; tapping a row loads that entry's url, and the action
 * button calls back into the host activity. newInstance supplies the entries, onAttach binds the
 * host as listener, and onCreateView builds the views, so showPage works only after onCreateView
 * has run.
 */
package app.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixmetra.data.Settings;
import com.ixmetra.data.WebEntry;

import java.util.ArrayList;
import java.util.List;

import ixmetra.R;

/**
 * The web links page: lists the host's web entries by title and shows the chosen one's page in a
 * WebView below the list. Its action button asks the host (a WebPageListener) for the page picker.
 */
public class WebPageFragment extends Fragment {

    public interface WebPageListener {
        void OnItem2Clicked();
    }

    List<WebEntry> entries = new ArrayList<>();
    WebPageListener listener;
    public WebView webView;

    public static WebPageFragment newInstance(List<WebEntry> entries, Settings settings) {
        WebPageFragment fragment = new WebPageFragment();
        if (entries != null)
            fragment.entries = entries;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement WebPageListener, or this cast throws ClassCastException
        // when the fragment attaches.
        listener = (WebPageListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.web_page_fragment, container, false);
        webView = root.findViewById(R.id.webView);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        List<String> titles = new ArrayList<>();
        // Titles are added in entry order, so a row position is also the index into entries that
        // showPage uses.
        for (WebEntry entry : entries)
            titles.add(entry.title);
        ListView list = root.findViewById(R.id.webList);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPage(position);
            }
        });
        root.findViewById(R.id.actionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnItem2Clicked();
            }
        });
        return root;
    }

    /** Shows the page of entry position in the WebView. */
    public void showPage(int position) {
        // position must be a valid index into entries, and webView must already exist.
        webView.loadUrl(entries.get(position).url);
    }
}
