/*
 * Full-screen fragment gallery that shows a list of images as auto-cycling slider pages, opening
 * on a given index. While it is shown it turns the activity's status bar black, and onDetach
 * restores the saved color. The close button pops the parent fragment manager's back stack.
 */
package com.velleria.previewimage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserImageFragment extends Fragment {
    private SliderLayout productBannerView;
    private int startPos = 0;
    private ArrayList<String> imageArray;
    /**
     * Status bar color read before it is switched to black; onDetach writes it back.
     */
    int currentStatusBar;

    public static UserImageFragment newInstance(ArrayList<String> imageArray, int startPos) {
        UserImageFragment f = new UserImageFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putStringArrayList("images", imageArray);
        args.putInt("pos", startPos);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read without a containsKey check, so a missing list leaves imageArray null and
            // setupSlider then returns early.
            imageArray = getArguments().getStringArrayList("images");
            startPos = getArguments().getInt("pos");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.user_image_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The current color is saved before it is overwritten, so onDetach can put it back.
        if (getActivity() != null) {
            currentStatusBar = UIUtils.getBarColor(getActivity());
            UIUtils.updateStatusbarColor(getActivity(), getResources().getColor(android.R.color.black));
        }

        LinearLayout closeImage = view.findViewById(R.id.closeImage);
        closeImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes by popping the back stack rather than removing this fragment
                        // directly.
                        getParentFragmentManager().popBackStack();
                    }
                }
        );

        ProductPageIndicator defaultIndicator = view.findViewById(R.id.productIndicator);
        productBannerView = view.findViewById(R.id.productBannerView);
        productBannerView.setCustomIndicator(defaultIndicator);
        productBannerView.setPresetTransformer(SliderLayout.Transformer.Default);
        setupSlider(imageArray);
    }

    private void setupSlider(List<String> imageList) {
        if (imageList == null) {
            return;
        }
        for (String image :
                imageList) {
            ProductDetailSliderView customView = new ProductDetailSliderView(getContext());
            customView
                    .image(RequestHelper.getImagePath(image))
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
            customView.bundle(new Bundle());
            customView.getBundle().putString("url", image);
            productBannerView.addSlider(customView);
        }
        View bottomIndicator = getView().findViewById(R.id.bottomIndicator);

        // More than one image cycles automatically. A single image or an empty list hides the
        // bottom indicator and stays still.
        if (imageList.size() > 1) {
            productBannerView.startAutoCycle();
        } else {
            bottomIndicator.setVisibility(View.GONE);
            productBannerView.stopAutoCycle();
        }
        // For example, pos 1 with 4 images opens on the second image.
        productBannerView.setCurrentPosition(startPos);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The restore is wrapped in try/catch so that a failure there still lets the slider
        // cleanup below run.
        try {
            if (getActivity() != null) {
                UIUtils.updateStatusbarColor(getActivity(), currentStatusBar);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        productBannerView.stopAutoCycle();
        productBannerView.removeAllSliders();
        Picasso.get().cancelTag(this);
    }
}
