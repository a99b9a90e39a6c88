/*
 * Builds a two-page agreement dialog in code. It is a white, padded LinearLayout holding two
 * stacked page containers, and each page has a bold title, a plain body, an HTML line of links and
 * an inflated footer with two buttons. Only the first page shows at first; declining there hides
 * it and reveals the second page, whose buttons are relabelled. Agree on either page, and exit on
 * the second page, are reported to one OnDialogClickListener, which must be set through
 * setOnClickListener before those buttons are tapped.
 */
package com.velleria.aggreement_handler;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.velleria.shared_lib.config.GeneralConfig;

public class PjPrivacyDialogView extends LinearLayout {

  /**
   * Both page containers are children of this view. The first page's disagree handler toggles
   * their visibility, so both must exist before any click.
   */
  private LinearLayout firstPageRoot;
  private LinearLayout secondPageRoot;

  /**
   * Stays null until setOnClickListener is called. Both agree handlers and the second page's exit
   * handler call it without a null check.
   */
  private OnDialogClickListener onDialogClickListener;

  private final String firstPageHtml = "";

  public PjPrivacyDialogView(Context context) {
    super(context);
    initView();
  }

  public PjPrivacyDialogView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public PjPrivacyDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * All three constructors end here, so the view is built the same way whether it is inflated or
   * created in code. The 20 is taken as dp, so on a density 3.0 screen the padding is 60 px on
   * each side.
   */
  private void initView() {
    setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    int paddingRefrence = (int)pxtoDp(20);

    setBackgroundColor(getResources().getColor(android.R.color.white));

    setPadding(paddingRefrence,
        paddingRefrence,
        paddingRefrence,
        paddingRefrence);

    // The first page is added as the first child and the second page after it, so the two pages
    // stack in that order.
    setFirstPage();
    setSecondPage();
  }

  private void setFirstPage() {
    firstPageRoot = new LinearLayout(getContext());
    firstPageRoot.setOrientation(VERTICAL);

    LinearLayout.LayoutParams childParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    firstPageRoot.setLayoutParams(childParam);



    addView(firstPageRoot);

      TextView pageOneTextMainLabel = setupPageLabel(PageOneContent.pageOneHeader);

      TextView pageOneTextBody = setTextBody(PageOneContent.pageOneBody, false);
      // The 15dp bottom gap separates the plain body from the line of links beneath it.
      pageOneTextBody.setPadding(0,0,0, (int)pxtoDp(15));

      TextView pageOneTextFooter = setTextBody(PageOneContent.pageOneHtmlLinks, true);

      // Passing this as the parent with attachToRoot false gives the footer layout params built by
      // this LinearLayout without attaching it here. The footer is then added to the page
      // container instead.
      ConstraintLayout buttonsLayout = (ConstraintLayout) LayoutInflater.from(getContext())
          .inflate(R.layout.agreement_footer, this, false);

    firstPageRoot.addView(pageOneTextMainLabel);
    firstPageRoot.addView(pageOneTextBody);
    firstPageRoot.addView(pageOneTextFooter);
    firstPageRoot.addView(buttonsLayout);

    Button agreeBtn = buttonsLayout.findViewById(R.id.agreeBtn);
    Button disagreeBtn = buttonsLayout.findViewById(R.id.disagreeBtn);

    agreeBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        onDialogClickListener.onAgree();
      }
    });

    // Declining on the first page shows the second confirmation page
    disagreeBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        firstPageRoot.setVisibility(View.GONE);
        secondPageRoot.setVisibility(View.VISIBLE);
      }
    });

  }

  private void setSecondPage() {
    secondPageRoot = new LinearLayout(getContext());
    secondPageRoot.setOrientation(VERTICAL);

    LinearLayout.LayoutParams childParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    secondPageRoot.setLayoutParams(childParam);
    // Hidden until the first page's disagree button is pressed. Nothing in this view switches back
    // to the first page.
    secondPageRoot.setVisibility(View.GONE);
    addView(secondPageRoot);

    TextView pageOneTextMainLabel = setupPageLabel(PageTwoContent.pageOneHeader);

    TextView pageOneTextBody = setTextBody(PageTwoContent.pageOneBody, false);

    TextView pageOneTextFooter = setTextBody(PageTwoContent.pageOneHtmlLinks, true);

    pageOneTextBody.setPadding(0,0,0, (int)pxtoDp(15));

    ConstraintLayout buttonsLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.agreement_footer, this, false);

    Button agreeBtn = buttonsLayout.findViewById(R.id.agreeBtn);
    Button disagreeBtn = buttonsLayout.findViewById(R.id.disagreeBtn);

    // This is the same footer layout as on the first page, relabelled for the final choice.
    disagreeBtn.setText(R.string.disagree_exit);
    agreeBtn.setText(R.string.agree_continue);

    secondPageRoot.addView(pageOneTextMainLabel);
    secondPageRoot.addView(pageOneTextBody);
    secondPageRoot.addView(pageOneTextFooter);
    secondPageRoot.addView(buttonsLayout);


    agreeBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        onDialogClickListener.onAgree();
      }
    });

    // Declining here is final: it reports onExit instead of showing another page.
    disagreeBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        onDialogClickListener.onExit();
      }
    });
  }

  /**
   * Builds a page title that is bold, 20sp, centred horizontally and black, with 20dp below it.
   */
  private TextView setupPageLabel(String label){
    TextView pageOneTextMainLabel = new TextView(getContext());
    pageOneTextMainLabel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    pageOneTextMainLabel.setTypeface(pageOneTextMainLabel.getTypeface(), Typeface.BOLD);

    pageOneTextMainLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
    pageOneTextMainLabel.setText(label);
    pageOneTextMainLabel.setGravity(Gravity.CENTER_HORIZONTAL);
    pageOneTextMainLabel.setTextColor(getResources().getColor(android.R.color.black));
    pageOneTextMainLabel.setPadding(0,0,0,(int)pxtoDp(20));

    return pageOneTextMainLabel;
  }

  /**
   * Plain text is set as it stands. With isHtml, the string is parsed in compact mode, which turns
   * anchors into URLSpan runs that setClickableUrls then replaces.
   */
  private TextView setTextBody(String content, boolean isHtml) {
    TextView textView = new TextView(getContext());
    textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    textView.setTextColor(getResources().getColor(android.R.color.black));

    if (isHtml) {
      textView.setText(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT));
      textView.setClickable(true);

      setClickableUrls(textView);
    } else {
      textView.setText(content);
    }

    return textView;
  }

  /**
   * Treats size as dp and returns the matching pixel count for the current display; for example,
   * 15 at density 2.0 gives 30.0.
   */
  private float pxtoDp(int size) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
  }

  // Replaces the plain URL spans with ClickableUrl spans so links are handled in-app
  private void setClickableUrls(TextView textView) {
    int length = textView.getText().length();

    // Copies the displayed text into a mutable builder so spans can be removed and added. The
    // TextView keeps its old text until setText below.
    SpannableStringBuilder entry = new SpannableStringBuilder(textView.getText());
    int endPoint = entry.length();

    URLSpan[] spans = entry.getSpans(0, endPoint, URLSpan.class);

    // With no links, the TextView keeps its parsed text and gets no movement method.
    if (spans != null && spans.length != 0) {

      for (int i = 0; i < spans.length; i++) {
        URLSpan url = spans[i];
        int spanStart = entry.getSpanStart(url);
        int spanEnd = entry.getSpanEnd(url);

        // Start and end are read before removal because getSpanStart returns -1 once a span is
        // detached.
        entry.removeSpan(url);
        ClickableUrl vgClickSpan = new ClickableUrl(url.getURL());
        // The new span covers exactly the range the URLSpan held.
        entry.setSpan(vgClickSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      textView.setText(entry);
      // Without LinkMovementMethod, the TextView does not pass taps on to its clickable spans.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
  }

  /**
   * Overloads View.setOnClickListener by parameter type rather than replacing it, so a plain
   * View.OnClickListener still goes to the base method.
   */
  public void setOnClickListener(OnDialogClickListener onDialogClickListener) {
    this.onDialogClickListener = onDialogClickListener;
  }

  /**
   * Callback for the dialog's outcomes: onAgree is called from either page and onExit only from
   * the second page.
   */
  public interface OnDialogClickListener {
    void onAgree();

    void onExit();
  }


  /**
   * Interface fields are implicitly public static final, so these strings are built once, when the
   * interface is initialised, using the GeneralConfig URLs read at that time.
   */
  private interface PageOneContent {

    final String pageOneHeader = "温馨提示";

    final String pageOneBody = "欢迎来到评价达人社区！\n" +
        "1．为给您提供发布服务，我们可能会申请手机存储权限、摄像头权限权限；\n" +
        "2．为了信息推送和账号安全，我们会申请系统设备权限收集设备信息、日志信息；\n" +
        "3．我们会努力采取各种安全技术保护您的个人信息，未经您同意，我们不会从第三方获取、共享或对外提供您的信息；\n" +
        "4．您还可以访问、更正、删除您的个人信息。我们也将提供注销、投诉方式。";

    final String pageOneHtmlLinks = "您可以阅读完整版 " +
        PageLinkBuilder.toString(GeneralConfig.termsCondtionsPage, "使用条款")
            .concat(" 和 ")
            .concat(PageLinkBuilder.toString(GeneralConfig.privacyPage, "隐私政策"));

  }

  /**
   * Has a different title and body from the first page but the same line of links.
   */
  private interface PageTwoContent {

    final String pageOneHeader = "隐私协议提示";

    final String pageOneBody = "1. 尊敬的用户，您的信息仅用于为您提供服务，评价达人会坚决保障您的隐私信息安全，具体细节也可以查看协议详情。 \n" +
        "2. 如果您仍不同意本隐私协议，很遗憾我们将无法继续为您提供服务。\n";

    final String pageOneHtmlLinks = "您可以阅读完整版 " +
        PageLinkBuilder.toString(GeneralConfig.termsCondtionsPage, "使用条款")
            .concat(" 和 ")
            .concat(PageLinkBuilder.toString(GeneralConfig.privacyPage, "隐私政策"));

  }

  private static class PageLinkBuilder {
    /**
     * Wraps the label in an anchor with the URL as href. For example, url "u" and label "L" give
     * <a color="blue" href="u">L</a>. Both values are concatenated as they are.
     */
    public static String toString(String url, String label) {
      return "<a" +
          " color=\"blue\"" +
          " href=\"" + url + "\">" + label + "</a>";
    }
  }
}
