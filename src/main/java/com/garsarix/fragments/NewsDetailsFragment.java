/*
 * Builds one article page from its argument bundle: header text, an HTML body, a header image
 * loaded by Glide, and a list of extra images only when some are given. A tap on the page
 * repackages the same arguments under the keys the full-article screen reads, then starts that
 * screen through the hosting BaseActivity.
 */
package com.garsarix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsarix.R;
import com.garsarix.activities.BaseActivity;
import com.garsarix.activities.NewsDetailsActivity;
import com.garsarix.adapters.ImageAdapter;

import java.util.ArrayList;

/**
 * One page of the series pager, from the arguments ImagePagerAdapter gives it. A tap on the page
 * opens the full article.
 */
public class NewsDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so that the click listener below can read the same bundle later.
        final Bundle arguments = getArguments();
        View page = inflater.inflate(R.layout.fragment_news_details, container, false);
        ((TextView) page.findViewById(R.id.lblNewsHeader)).setText(arguments.getString("newsHeader"));
        ((TextView) page.findViewById(R.id.lblNewsContent)).setText(
                Html.fromHtml(arguments.getString("newsContent", ""), Html.FROM_HTML_MODE_LEGACY));
        Glide.with(getActivity()).load(arguments.getString("imageUrl"))
                .placeholder(getResources().getDrawable(R.drawable.mpc_image_header))
                .into((ImageView) page.findViewById(R.id.imvNewsImage));
        ArrayList<String> imageUrls = arguments.getStringArrayList("newsImageUrl");
        // With null or no URLs the list keeps the visibility its layout gives it.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            ListView images = (ListView) page.findViewById(R.id.lstImages);
            images.setVisibility(View.VISIBLE);
            images.setAdapter(new ImageAdapter(getActivity(), imageUrls));
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The header travels as "title", while the other keys keep their names.
                bundle.putString("title", arguments.getString("newsHeader"));
                bundle.putString("id", arguments.getString("id"));
                bundle.putString("alias", arguments.getString("alias"));
                bundle.putString("imageUrl", arguments.getString("imageUrl"));
                bundle.putString("newsContent", arguments.getString("newsContent"));
                // The cast assumes the host is a BaseActivity, and any other host throws
                // ClassCastException on a tap.
                BaseActivity activity = (BaseActivity) getActivity();
                activity.startActivityWithExtras(activity, NewsDetailsActivity.class, bundle, 0);
            }
        });
        return page;
    }
}
