/*
 * Shows one search screen in R.id.container, chosen from the data URI of the launching intent. If
 * the URI has a "type" query parameter, its "query" parameter goes to the products, UGC, user,
 * follower or following fragment that matches that type. With no URI, or no type, the general
 * search fragment is shown instead.
 */
package com.velleria.ugctimeline.ugcsearch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.ugctimeline.R;

public class PjSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_search_activity);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one already present, and replacing it here would discard that restored
        // fragment.
        if (savedInstanceState == null) {
            // A type that matches none of the five strings below adds no fragment, so the
            // container stays empty.
            if(getIntent().getData() != null && getIntent().getData().getQueryParameter("type") != null){
                String type = getIntent().getData().getQueryParameter("type");
                // query is null when the URI has no "query" parameter, and it is passed on as it
                // is.
                String query = getIntent().getData().getQueryParameter("query");
                if("product".equals(type)){
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, PjSearchProductsFragment.newInstance(query))
                            .commitNow();
                }
                if("ugc".equals(type)){
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, PjUgcSearchFragment.newInstance(query))
                            .commitNow();
                }
                if("user".equals(type)){
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, PjSearchUserFragment.newInstance(query))
                            .commitNow();
                }
                if("follower".equals(type)){
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, PjSearchFollowerFragment.newInstance(query))
                            .commitNow();
                }
                if("following".equals(type)){
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, PjSearchFollowingFragment.newInstance(query))
                            .commitNow();
                }

            }else{
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, PjSearchFragment.newInstance())
                        .commitNow();
            }
        }
    }

}
