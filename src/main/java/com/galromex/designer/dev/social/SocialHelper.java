/*
 * Builds launch intents for a social network. Each one checks through the PackageManager whether
 * the network's app is installed and otherwise falls back to the network's web URL. It also sends
 * a fixed invitation text through the system share chooser. SocialFragment calls these static
 * methods when a row's end link is tapped.
 */
package com.galromex.designer.dev.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galromex.designer.app.remote.social.SocialNetwork;
import com.galromex.designer.view.Inform;

class SocialHelper {

  /**
   * If the package lookup succeeds, it prefers the app URL over the web URL and adds
   * FLAG_ACTIVITY_NEW_TASK. Any exception, including a missing package, falls back to the web URL
   * without the flag, so the result is never null.
   */
  static Intent getTwitterIntent(Context context, SocialNetwork socialNetwork) {
    Intent intent;
    try {
      context.getPackageManager().getPackageInfo(socialNetwork.getPackageName(), 0);
      if (socialNetwork.getAppUrl() != null) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialNetwork.getAppUrl()));
      } else {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialNetwork.getUrl()));
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    } catch (Exception e) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialNetwork.getUrl()));
    }
    return intent;
  }

  /**
   * Also requires the installed app to be enabled before using the app URL. Only
   * NameNotFoundException is caught here, so other failures reach the caller's catch.
   */
  static Intent getFacebookIntent(Context context, SocialNetwork socialNetwork) {
    Intent intent;
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().
          getApplicationInfo(socialNetwork.getPackageName(), 0);
      if (applicationInfo.enabled && socialNetwork.getAppUrl() != null) {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialNetwork.getAppUrl()));
      } else {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialNetwork.getUrl()));
      }
    } catch (PackageManager.NameNotFoundException e) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialNetwork.getUrl()));
    }
    return intent;
  }

  /**
   * Always opens the network's web URL; when the fixed Instagram package is installed, setPackage
   * pins the intent to that app. The network's own package name is not consulted.
   */
  static Intent getInstagramIntent(Context context, SocialNetwork socialNetwork) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo("com.instagram.android", 0);
      if (info != null) {
        intent.setData(Uri.parse(socialNetwork.getUrl()));
        intent.setPackage("com.instagram.android");
      }
    } catch (PackageManager.NameNotFoundException e) {
      intent.setData(Uri.parse(socialNetwork.getUrl()));
    }
    return intent;
  }

  static void startChooserActivity(Context context) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, getShareText(context));
    intent.setType("text/plain");
    String title = "Open with app";
    Intent chooser = Intent.createChooser(intent, title);
    // Resolves the inner SEND intent rather than the chooser, so the chooser launches only when
    // some app accepts text/plain; otherwise a short message is shown.
    if (intent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(chooser);
    } else {
      Inform.show(context, "Feiled sharing content");
    }
  }

  /**
   * Fixed greeting and promotion lines, followed by the store address only when a context and
   * package name exist. For package "a.b" the text ends with "details?id=a.b" and a newline.
   */
  private static String getShareText(Context context) {
    StringBuilder builder = new StringBuilder();
    builder.append("Hi friend... ");
    builder.append("\n");
    builder.append("Try Tournament Manager. It's amazing and completely free app...");

    if (context != null && context.getPackageName() != null) {
      builder.append("\n");
      builder.append("\n");
      builder.append("Install app from Google Play Store:");
      builder.append("\n");
      builder.append("https://play.google.com/store/apps/details?id=");
      builder.append(context.getPackageName());
      builder.append("\n");
    }
    return builder.toString();
  }

}
