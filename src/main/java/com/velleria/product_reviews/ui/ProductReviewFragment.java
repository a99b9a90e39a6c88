/*
 * Shows the reviews screen for one product: the product detail loads through the view model, and
 * each detail emission fetches the first page of reviews into a RecyclerView built from header,
 * review, label and footer adapters. The first review emission installs an endless scroll
 * listener, and every later emission is appended as a new page. Buttons open the post screen with
 * the product detail serialized to JSON, and row taps open the review detail screen. Their results
 * come back through onActivityResult, which either asks the host activity, through ReviewHandler,
 * to reload or refetches a single review. Likes, deletes and reports update the rows at once and
 * then call the view model or the API, while image taps arrive as a broadcast that is registered
 * only between onResume and onPause.
 */
package com.velleria.product_reviews.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.khoiron.actionsheets.ActionSheetWrapper;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.local_storage.ChallengeStorage;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjlogin_api.PjAuthorityManager;
import com.velleria.previewimage.UserImageFragment;
import com.velleria.product_review_api.ProductDetailApi;
import com.velleria.product_review_api.ProductReviewApi;
import com.velleria.product_review_api.dto.ProductDetailDto;
import com.velleria.product_review_api.dto.ProductDetailParcel;
import com.velleria.product_review_api.dto.UserProductReviewDto;
import com.velleria.product_reviews.PostReviewActivity;
import com.velleria.product_reviews.R;
import com.velleria.product_reviews.ReviewDetailActivity;
import com.velleria.product_reviews.adapters.ProductReviewAdapter;
import com.velleria.product_reviews.adapters.ReviewFooterAdapter;
import com.velleria.product_reviews.adapters.ReviewHeaderAdapter;
import com.velleria.product_reviews.adapters.ReviewLabeladapter;
import com.velleria.product_reviews.ui.views.ProductDetailView;
import com.velleria.product_reviews.viewmodel.ProductReviewViewModel;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.shared_lib.views.EndlessRecyclerViewScrollListener;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The host activity must implement ReviewHandler, because onActivityResult casts getActivity() to
 * it without a check.
 */
public class ProductReviewFragment extends Fragment {

    /**
     * Scoped to this fragment and created in onViewCreated, so every listener and observer below
     * reads the same instance; onDetach clears its store.
     */
    private ProductReviewViewModel mViewModel;
    /**
     * Holds the product id resolved in onViewCreated, either the "id" argument or the built-in
     * default.
     */
    private String mproductId = "";
    private RecyclerView mListView;
    public static ProductReviewFragment newInstance() {
        return new ProductReviewFragment();
    }
    private ProductReviewAdapter mProductReviewAdapter;
    private int removedItem = -1;

    /**
     * The action sheet last built by the report or delete flow; the report listener checks it so
     * that a second sheet never opens over one that is still showing.
     */
    private AlertDialog mAlertDialog;
    private TextView brandNameView;

    ProductDetailView productDetailView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        productDetailView = new ProductDetailView(getContext());
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.product_review_fragment, container, false);
    }
    private FloatingActionButton addReviewButton;
    private FloatingActionButton editReview;

    /**
     * Stays null until the first page of reviews arrives, and the reviews observer uses that null
     * to choose between setting the list and appending a page.
     */
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Used only when the arguments carry no "id" key; a present but null "id" value replaces
        // it with null.
        String productId = "2585";
        Bundle args = getArguments();
        if(args != null && args.containsKey("id")){
            productId = args.getString("id");
        }

        mproductId = productId;
        addReviewButton = view.findViewById(R.id.addReviewButton);
        editReview = view.findViewById(R.id.editReview);

        ShimmerFrameLayout shimmerView = view.findViewById(R.id.shimmerView);
        // The shimmer placeholder keeps running until the first product detail emission hides it
        // and removes it from the layout.
        shimmerView.startShimmer();
        ConcatAdapter concatAdapter = new ConcatAdapter();

        ReviewHeaderAdapter headerAdapter = new ReviewHeaderAdapter();
        mProductReviewAdapter = new ProductReviewAdapter(getActivity());

        ReviewLabeladapter reviewLabeladapter = new ReviewLabeladapter();
        ReviewFooterAdapter footerLoadAdapter = new ReviewFooterAdapter();
        // The order in which the adapters are added is the order of rows on screen: header,
        // reviews, label, then the footer loading indicator.
        concatAdapter.addAdapter(headerAdapter);
        concatAdapter.addAdapter(mProductReviewAdapter);
        concatAdapter.addAdapter(reviewLabeladapter);
        concatAdapter.addAdapter(footerLoadAdapter);

        addReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the product detail has loaded, because the parcel passed to the
                // post screen is built from that value.
                if(mViewModel.getProductDetail().getValue() == null){
                    return;
                }
                if(!PjAuthorityManager.canPostReviews(getContext())){
                    return;
                }
                // The detail is sent as a Gson JSON string extra, and request code 222 marks the
                // launch as coming from the review posting flow.
                ProductDetailParcel parcel = new ProductDetailParcel(mViewModel.getProductDetail().getValue());
                Gson gson = new Gson();
                String detailedString = gson.toJson(parcel);
                Intent postReveiwIntent = new Intent(getActivity(), PostReviewActivity.class);

                postReveiwIntent.putExtra("ProductDetailParcel", detailedString);
                startActivityForResult(postReveiwIntent, 222);
            }
        });


        editReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PjAuthorityManager.canPostReviews(getContext())){
                    return;
                }
                ProductDetailParcel parcel = new ProductDetailParcel(mViewModel.getProductDetail().getValue());
                // Along with the product detail, the edit flow sends the user's existing review as
                // JSON under "userReview" so the post screen can open with it.
                UserProductReviewDto dto = mViewModel.getHasReview().getValue();
                Gson gson = new Gson();
                String detailedString = gson.toJson(parcel);
                Intent postReveiwIntent = new Intent(getActivity(), PostReviewActivity.class);
                postReveiwIntent.putExtra("ProductDetailParcel", detailedString);
                postReveiwIntent.putExtra("userReview", new Gson().toJson(dto));
                startActivityForResult(postReveiwIntent, 222);
            }
        });


        mListView = view.findViewById(R.id.listView);
        // Resetting to null on every view creation makes a re-created view install a fresh scroll
        // listener on its first page of reviews.
        endlessRecyclerViewScrollListener = null;
        brandNameView = view.findViewById(R.id.brandname);

        ViewGroup backLayout = (ViewGroup) view.findViewById(R.id.backLayout);
        mViewModel = new ViewModelProvider(this).get(ProductReviewViewModel.class);

        // With no activity attached, setup stops here, so no observers are registered and no
        // product detail is fetched.
        if(getActivity() == null){
            return;
        }

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        });

        mViewModel.getReportReviewStatus().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Only a "fail" status produces feedback; any other report status is ignored here.
                if("fail".equals(s)){
                    Toast.makeText(getContext(), R.string.failure_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mProductReviewAdapter.setTapReportActionListener(mTapReportActionListener);
        mProductReviewAdapter.setCommentInputHandler(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each row's view tag holds its adapter position as a string; a missing tag, a
                    // bad number or an out-of-range position is caught and printed here.
                    int pos = Integer.parseInt(v.getTag().toString());
                    UserProductReviewDto userProductReviewDto = mProductReviewAdapter.getItemsList().get(pos);
                    Intent reviewDetail = new Intent(getActivity(), ReviewDetailActivity.class);
                    // The cast requires the review DTO to be Parcelable so it can travel as an
                    // intent extra.
                    reviewDetail.putExtra("userReview", (Parcelable) userProductReviewDto);
                    reviewDetail.putExtra("reviewPos", pos);
                    if(getActivity() != null) {
                        // The calls to overridePendingTransition(0, 0) on each side of the launch
                        // switch off the activity transition animation.
                        getActivity().overridePendingTransition(0, 0);
                        startActivityForResult(reviewDetail, 444);
                        getActivity().overridePendingTransition(0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mProductReviewAdapter.setCommentInfoTapHandler(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the comment tap but without the try block, so a bad tag or position
                // throws straight from the click.
                int pos = Integer.parseInt(v.getTag().toString());
                UserProductReviewDto userProductReviewDto = mProductReviewAdapter.getItemsList().get(pos);
                Intent reviewDetail = new Intent(getActivity(), ReviewDetailActivity.class);
                reviewDetail.putExtra("userReview", (Parcelable) userProductReviewDto);
                // The extra "commentInfo" with value 1 lets the detail screen tell an info tap
                // apart from a comment tap, and both use request code 444.
                reviewDetail.putExtra("commentInfo", 1);
                reviewDetail.putExtra("reviewPos", pos);
                if(getActivity() != null) {
                    getActivity().overridePendingTransition(0, 0);
                    startActivityForResult(reviewDetail, 444);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });

        mProductReviewAdapter.setTapLikeListener(mTapLikeListener);

        mListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // getChildAdapterPosition returns a position in the combined adapter, and that
                // position is what gets passed to the review adapter's getItemViewType.
                int position = parent.getChildAdapterPosition(view);
                // view type 4: footer row
                if(mProductReviewAdapter.getItemViewType(position) == 4){
                    // ItemDecoration offsets are in pixels, so this is 20 px of bottom spacing
                    // whatever the screen density.
                    int paddingBottom = 20;
                    outRect.set(0,0,0,paddingBottom);
                }
            }
        });
        // A grid with a span count of 1 lays out as a plain vertical list, and the endless scroll
        // listener takes this layout manager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(gridLayoutManager);
        mListView.setAdapter(concatAdapter);

        // productId is reassigned above, so it is not effectively final; this copy is what lets
        // the lambdas and anonymous classes capture it.
        String productId2 = productId;
        // Every product detail emission, including a later one, fetches review page 0 again, and
        // the two callbacks turn the footer spinner on and off.
        mViewModel.getProductDetail().observe(getViewLifecycleOwner(), productDetailDto -> {
            try {
                setupToolBar(productDetailDto);
                mViewModel.fetchProductReviews(
                        productId2,
                        0,
                        () -> footerLoadAdapter.setLoading(true),
                        () -> footerLoadAdapter.setLoading(false)
                );
            } catch (Exception e) {
                // Because the exception is caught here, a failure in the toolbar setup or the
                // fetch still lets the header update and the shimmer hide below.
                e.printStackTrace();
            }

            headerAdapter.setProductDetailDto(productDetailDto);
            shimmerView.hideShimmer();
            shimmerView.setVisibility(View.GONE);
        });

        mViewModel.getProductReviews().observe(getViewLifecycleOwner(), new Observer<List<UserProductReviewDto>>() {
            @Override
            public void onChanged(List<UserProductReviewDto> productReviews) {
                try {
                    // On the first emission the list is set, and scrolling later calls onLoadMore
                    // with the next page number, which is fetched and then appended in the else
                    // branch. For example, page 0 fills the list, and a scroll near the end
                    // fetches page 1.
                    if(endlessRecyclerViewScrollListener == null){
                        mProductReviewAdapter.setProductReviews(productReviews);
                        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                            @Override
                            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                mViewModel.fetchProductReviews(productId2, page,
                                        () -> {
                                            // The callbacks are posted to the list view's queue so
                                            // that the footer adapter is always changed on the UI
                                            // thread, whichever thread the fetch calls them from.
                                            mListView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    footerLoadAdapter.setLoading(true);
                                                }
                                            });
                                        },
                                        () -> {
                                            mListView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    footerLoadAdapter.setLoading(false);
                                                }
                                            });
                                        }
                                );
                            }
                        };
                        mListView.addOnScrollListener(endlessRecyclerViewScrollListener);
                    } else {
                        mProductReviewAdapter.addProductReviews(productReviews);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The dialog is built once per view creation and is shared by every emission of the delete
        // status.
        LoadingDialogWrapper mprogress = LoaderDialog.instance(getContext());
        mViewModel.getDeleteActionStatus().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any status other than "loading" dismisses the dialog, including "success",
                // "fail" and null.
                if("loading".equals(s)){
                    mprogress.showDialog();
                } else {
                    mprogress.dismissDialog();
                }

                if("success".equals(s)){
                    // This removes the row that the report listener marked with
                    // setPendingRemoveItem before it started the delete, and it then swaps the
                    // edit button for the add button.
                    mProductReviewAdapter.removePendingItem();
                    editReview.setVisibility(View.GONE);
                    addReviewButton.setVisibility(View.VISIBLE);
                } else if("fail".equals(s)){
                    Toast.makeText(getContext(), R.string.failure_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mViewModel.getHasReview().observe(getViewLifecycleOwner(), new Observer<UserProductReviewDto>() {
            @Override
            public void onChanged(UserProductReviewDto user) {
                // A null value leaves both buttons as they are; they become visible only in this
                // observer, and only on a non-null review.
                if(user == null){
                    return;
                }
                // A review carrying a user means the current user has already reviewed this
                // product, so editing is offered instead of adding.
                if(user.getUser() != null){
                    editReview.setVisibility(View.VISIBLE);
                } else {
                    addReviewButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // This call starts the whole chain: the detail observer sets up the toolbar and header and
        // fetches the first page of reviews.
        mViewModel.fetchProductDetail(productId);
    }

    /**
     * Fills in the brand name and wires the product's like button, whose view tag "1" or "0"
     * records the current liked state. A null detail leaves the toolbar as it is.
     */
    private void setupToolBar(ProductDetailDto productDetailDto) {

        if(productDetailDto == null){
            return;
        }
        String brandName = productDetailDto.getProductBrand().getName();
        brandNameView.setText(brandName);

        ViewGroup likeProductBtn = getView().findViewById(R.id.likeProductBtn);
        ImageView likeImageView = likeProductBtn.findViewById(R.id.likeImageView);
        if(productDetailDto.getLiked() != null && productDetailDto.getLiked()){
            // When the product is liked but the user may not like content, the method returns
            // before the click listener is attached, so the button stays inert.
            if(!PjAuthorityManager.canLikeUgc(getContext())){
                return;
            }
            likeImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_heart_active , null));
            likeProductBtn.setTag("1");

        } else {
            likeProductBtn.setTag("0");
        }

        likeProductBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PjAuthorityManager.canLikeUgc(getContext())){
                    return;
                }
                // The tag is the only record of the liked state, and it changes only after the
                // server reply succeeds, so it always matches the last confirmed state.
                boolean isLiked = "1".equals(v.getTag().toString());

                if(isLiked){
                    // The button is disabled while the request runs so that repeated taps cannot
                    // send duplicate requests; onError or onComplete enables it again.
                    likeProductBtn.setEnabled(false);
                    // The request runs on the IO scheduler and its result is delivered on the main
                    // thread, where the views are changed.
                    ProductDetailApi.removeLike(String.valueOf(productDetailDto.getId()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new DefaultObserver<ProductDetailDto>() {
                                @Override
                                public void onNext(@NonNull ProductDetailDto productDetailDto) {
                                    likeImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_like_heart , null));
                                    likeProductBtn.setTag("0");
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    likeProductBtn.setEnabled(true);
                                }

                                @Override
                                public void onComplete() {
                                    likeProductBtn.setEnabled(true);
                                }
                            });
                } else { // like product
                    likeProductBtn.setEnabled(false);
                    ProductDetailApi.likeProduct(String.valueOf(productDetailDto.getId()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new DefaultObserver<ProductDetailDto>() {
                                @Override
                                public void onNext(@NonNull ProductDetailDto productDetailDto) {
                                    likeImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_heart_active , null));
                                    likeProductBtn.setTag("1");
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // A failed like shows a popup with a generic error, while a
                                    // failed unlike in the branch above only enables the button
                                    // again.
                                    new PjPopupAlert()
                                            .setTextMessage(getString(R.string.unknown_error))
                                            .show((AppCompatActivity) getActivity());
                                    likeProductBtn.setEnabled(true);
                                }

                                @Override
                                public void onComplete() {
                                    likeProductBtn.setEnabled(true);
                                }
                            });
                }
            }
        });
    }

    /**
     * Builds an action sheet for a review row. The current user's own review offers delete, shown
     * in red because color index 0 is the only entry, and any other review offers report.
     */
    private View.OnClickListener mTapReportActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A sheet that is still showing blocks a new one, so rapid taps cannot stack dialogs.
            if(mAlertDialog != null) {
                if (mAlertDialog.isShowing()) {
                    return;
                }
            }

            int mpos= Integer.parseInt(v.getTag().toString());
            Log.d("mpos", String.valueOf(mpos));
            UserProductReviewDto userProductReview = mProductReviewAdapter.getItemsList().get(mpos);
            List<String> data = new ArrayList<>();
            HashMap<Integer, String> colors = new HashMap<>();

            // The review's user id is compared with the locally stored session user id to decide
            // which single action is offered.
            if(userProductReview.getUserId().equals( SessionStorage.getLocalUserId() )){
                data.add(getString(R.string.action_delete));
                colors.put(0, "#ff2744");
            } else {
                data.add(getString(R.string.action_report));
            }

            mAlertDialog = new ActionSheetWrapper.Builder(getContext()).setOnSelectListener(new ActionSheetWrapper.OnSelectAction() {
                @Override
                public void onSelect(String _action, int position) {
                    // The chosen action is matched by its label text, so delete and report are
                    // told apart only by their localized strings.
                    if(_action.equals(getString(R.string.action_delete))){
                        // The index is recorded before the delete starts so that the delete status
                        // observer removes the right row when "success" arrives.
                        mProductReviewAdapter.setPendingRemoveItem(mpos);
                        mViewModel.deleteReview(userProductReview.getId());
                    }
                    if(_action.equals(getString(R.string.action_report))){
                        reportHandler(mpos);
                    }
                }
            }).setCustomColors(colors).cancelTitle(getString(R.string.action_cancel)).setData(data).setTitle("").build();
        }
    } ;

    /**
     * Shows a second sheet of report reasons, and the reason strings and reason ids are parallel
     * arrays matched by index. For example, picking the third label sends reasonIds[2] together
     * with that label.
     */
    private void reportHandler(int mpos) {
        String[] action_data  = getResources().getStringArray(com.velleria.shared_resources.R.array.review_report_reasons);
        int[] reasonIds  = getResources().getIntArray(com.velleria.shared_resources.R.array.report_reasons_ids);
        UserProductReviewDto userProductReview = mProductReviewAdapter.getItemsList().get(mpos);

        // The first sheet is dismissed before it is replaced, so only one sheet shows at a time.
        if(mAlertDialog != null){
            mAlertDialog.dismiss();
        }
        mAlertDialog = new ActionSheetWrapper.Builder(getContext()).setOnSelectListener(new ActionSheetWrapper.OnSelectAction() {
            @Override
            public void onSelect(String _action, int position) {
                mViewModel.reportReview(userProductReview.getId(), reasonIds[position], _action);
            }
        }).cancelTitle(getString(R.string.action_cancel)).setData(Arrays.asList(action_data)).setTitle("").build();
    }

    /**
     * Applies the like change to the row at once, before the server is called. For example, a
     * review with 5 likes that was not liked becomes liked with 6, and tapping again returns it to
     * 5.
     */
    private View.OnClickListener mTapLikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!PjAuthorityManager.canLikeUgc(getContext())){
                return;
            }

            int position = Integer.parseInt(v.getTag().toString());
            UserProductReviewDto productReview = mProductReviewAdapter.getItemsList().get(position);
            productReview.setLiked(!productReview.getLiked());
            Boolean likeStatus = productReview.getLiked();
            long likes = productReview.getLikes();

            if(likeStatus)
                productReview.setLikes(++likes);
            else
                productReview.setLikes(--likes);


            // Passing the DTO as a payload lets the adapter rebind the row partially instead of
            // redrawing it in full.
            mProductReviewAdapter.notifyItemChanged(position, productReview);

            // The view model is chosen from the flipped flag, so the request always matches what
            // the row now shows; the row is not rolled back here if the request fails.
            if(productReview.getLiked()){
                mViewModel.setLike(productReview.getId());
            } else {
                mViewModel.removeLike(productReview.getId());
            }
        }
    } ;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(getContext() == null){
            return;
        }
        // A result code of 222 leads to one of two outcomes: a stored attempted challenge closes
        // the whole activity, and otherwise the host activity reloads the reviews.
        if(resultCode == 222){
            if(!ChallengeStorage.getAttemptedChallenge(getContext()).isEmpty()){
                getActivity().finish();
                return;
            }
            ((ReviewHandler) getActivity()).reloadReviews();
        }

        // Results from the review detail screen either ask the host for a full reload, when the
        // "reloadView" extra is present, or refresh only the row the screen was opened from.
        if(requestCode == 444 && data != null) {

            if(data.hasExtra("reloadView")){
                ((ReviewHandler) getActivity()).reloadReviews();
                return;
            }

            // A missing "reviewPos" extra gives -1, which the adapter lookup below then receives
            // as the position.
            int pos = data.getIntExtra("reviewPos", -1);
            // Callable.call performs a blocking fetch, so it runs on a background executor and not
            // on the main thread; any failure is only printed.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Callable<UserProductReviewDto> requestCall = ProductReviewApi.fetchSingleReview((int) mProductReviewAdapter.getReviewitem(pos).getId());
                        UserProductReviewDto res = requestCall.call();

                        // The adapter is changed only from the main looper, so the refreshed
                        // review is posted back to it before replacing the row at pos.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mProductReviewAdapter.replaceReviewItem(res, pos);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Handles "ACTION_IMAGE_TAP" by hiding the keyboard and opening the image viewer at the given
     * index, which defaults to 0. The viewer is added to the back stack so that pressing back
     * returns to the list.
     */
    BroadcastReceiver touchUserImageReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UIUtils.hideSoftKeyboard(getActivity());
            ArrayList<String> imagePaths = intent.getStringArrayListExtra("images");
            int pos = intent.getIntExtra("pos", 0);

            Fragment imgFragment = UserImageFragment.newInstance(imagePaths, pos);
            getParentFragmentManager()
                    .beginTransaction()
                    .replace(R.id.userImageFragment, imgFragment)
                    .addToBackStack(null)
                    .commit();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver, and
        // the registration is undone in onPause.
        IntentFilter intentFilter = new IntentFilter("ACTION_IMAGE_TAP");
        if(getContext() != null) {
            ContextCompat.registerReceiver(getContext(), touchUserImageReciver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here mirrors the registration in onResume, so the receiver is live only
        // while the fragment is resumed.
        if(getContext() != null){
            getContext().unregisterReceiver(touchUserImageReciver);
        }
    }

    /**
     * Implemented by the host activity so that this fragment can ask it to reload all reviews
     * after a post, an edit or a detail change.
     */
    public interface ReviewHandler {
        public void reloadReviews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the store ends the fragment's view model, cancelling the Picasso tag stops
        // image loads tagged with this fragment, and the adapter's items are cleared.
        getViewModelStore().clear();
        Picasso.get().cancelTag(this);
        mProductReviewAdapter.clear();
    }
}
