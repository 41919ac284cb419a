/*
 * Formats prices to two decimals and shows them in TextViews, using spans that shrink the currency
 * sign and the fraction and bold the integer part. The string overloads parse with BigDecimal or
 * Double, so non-numeric text throws NumberFormatException.
 */
package com.evrabex.ysy_android.lib.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceTool {

  public static String format(String str) {
    // '#.00' prints no leading zero, so 0.5 gives '.50' and the check below turns it into '0.50'.
    // With the default half-even rounding, 12.345 gives '12.34'.
    DecimalFormat decimalFormat = new DecimalFormat("#.00");
    BigDecimal bigDecimal = new BigDecimal(str);
    str = decimalFormat.format(bigDecimal);
    if(str.startsWith(".")) {
      str="0"+str;
    }
    return str;
  }

  public static String format(BigDecimal bigDecimal) {
    if (bigDecimal == null) {
      return "0.0";
    }
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    return decimalFormat.format(bigDecimal);
  }

  public static String format(double num) {
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    return decimalFormat.format(num);
  }


  public static String wanChange(String str) {
    Double num = Double.parseDouble(str);
    // Amounts of 10000 or more are shown in units of ten thousand, so '25000' gives '2.50万'.
    // Smaller amounts go through format(String), so '999.5' gives '999.50'.
    if(num >= 10000){
      return format(num / 10000) + "万";
    }
    return format(str);
  }

  public static String wanChangeNoSign(String str) {
    Double num = Double.parseDouble(str);
    if(num >= 10000){
      return format(num / 10000);
    }
    return format(str);
  }

  public static void scaleFormat(String pstr, TextView textView) {
    if(TextUtils.isEmpty(pstr) || "null".equals(pstr))
      pstr = "0";
    String str = "¥" + PriceTool.format(pstr);
    // A '.' is ensured so the indexOf calls below find it; without one they would return -1 and
    // setSpan would throw.
    if (!str.contains(".")) str += ".00";

    SpannableStringBuilder ssb = new SpannableStringBuilder(str);
    // For '¥12.50' the spans draw '¥' at 0.7 size, '12' in bold and '.50' at 0.8 size.
    ssb.setSpan(new RelativeSizeSpan(0.8f), str.indexOf("."), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new StyleSpan(Typeface.BOLD), 1, str.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    textView.setText(ssb);
  }


  public static void scaleFormatWithoutStyle(String pstr, TextView textView) {
    if(TextUtils.isEmpty(pstr) || "null".equals(pstr))
      pstr = "0";
    String str = "¥" + PriceTool.format(pstr);
    if (!str.contains(".")) str += ".00";

    textView.setText(str);
  }

  public static void scaleFormatMinus(String pstr, TextView textView) {
    if(TextUtils.isEmpty(pstr) || "null".equals(pstr))
      pstr = "0";
    // The layout is the same as scaleFormat, but with a leading '-' in place of '¥' and no size
    // span on that first character.
    String str = "-" + PriceTool.format(pstr);
    if (!str.contains(".")) str += ".00";

    SpannableStringBuilder ssb = new SpannableStringBuilder(str);
    ssb.setSpan(new RelativeSizeSpan(0.8f), str.indexOf("."), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new StyleSpan(Typeface.BOLD), 1, str.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    textView.setText(ssb);
  }

  public static double strToPriceDouble(String str) {
    // Null or empty gives 0; any other non-numeric text throws NumberFormatException.
    if(TextUtils.isEmpty(str))
      return 0;
    return Double.parseDouble(str);
  }

  public static int strToCountInt(String str) {
    if(TextUtils.isEmpty(str))
      return 0;
    return Integer.parseInt(str);
  }
}
