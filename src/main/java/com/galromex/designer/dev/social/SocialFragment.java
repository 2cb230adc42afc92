/*
 * Shows the enabled social networks from the app data in a divided vertical list. Tapping a row's
 * end link picks an action by matching the network name: a Twitter, Facebook or Instagram view
 * intent built by SocialHelper, or a plain-text share chooser. Helpers also build an install
 * message with a store address, capture shareView into a saved image, and share or open that
 * image. The saved image path is cached in filepath, so the capture happens only once.
 */
package com.galromex.designer.dev.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.app.remote.social.AppSocial;
import com.galromex.designer.app.remote.social.SocialNetwork;
import com.galromex.designer.dev.helper.Link;
import com.galromex.designer.dev.helper.ShareHelper;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.helper.DateTimeHelper;
import com.galromex.designer.view.Inform;

public class SocialFragment extends ModFragment {

  public final static String TAG = "SocialFragment";

  private String filepath;

  private View shareView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dev_fragment_social, container, false);
    initDialog();
    initNetworkList(view);
    return view;
  }

  private void initNetworkList(View view) {
    // Without a context the layout manager and adapter can't be built, so the list is left empty.
    if (getContext() == null) {
      return;
    }
    AppSocial appSocial = appData.getAppSocial();
    // With no social data or no networks, the RecyclerView never gets an adapter and shows
    // nothing.
    if (appSocial != null && appSocial.hasNetworks()) {
      RecyclerView networkList = view.findViewById(R.id.social_networks);
      networkList.setLayoutManager(new LinearLayoutManager(getContext()));
      networkList.setItemAnimator(new DefaultItemAnimator());
      networkList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration
          .VERTICAL));
      SocialAdapter socialAdapter = new SocialAdapter(getContext(), appSocial
          .getEnabledNetworks());
      socialAdapter.setOnItemClickListener((linkView, socialNetwork) -> {
        // Only the end link starts an action; clicks on the start link reach this listener but are
        // dropped.
        if (linkView.getId() == R.id.social_end_link) {
          // Any failure while building or launching the intent, such as no app handling the URL,
          // is reported through Inform.error instead of crashing the screen.
          try {
            followProceed(socialNetwork);
          } catch (Exception e) {
            e.printStackTrace();
            Inform.error(getContext());
          }
        }
      });
      networkList.setAdapter(socialAdapter);
    }
  }

  private void followProceed(SocialNetwork socialNetwork) {
    if (getContext() == null) {
      return;
    }
    // Names are matched by case-sensitive substring in this order, and the first match wins. A
    // name holding both "Twitter" and "Facebook" takes the Twitter branch. A null name does
    // nothing, and "Share" or any unmatched name opens the share chooser.
    if (socialNetwork.getName() != null) {
      if (socialNetwork.getName().contains("Twitter")) {
        Intent intent = SocialHelper.getTwitterIntent(getContext(), socialNetwork);
        if (intent != null) {
          startActivity(intent);
        }
      } else if (socialNetwork.getName().contains("Facebook")) {
        Intent intent = SocialHelper.getFacebookIntent(getContext(), socialNetwork);
        if (intent != null) {
          startActivity(intent);
        }
      } else if (socialNetwork.getName().contains("Instagram")) {
        // No null check is needed here because getInstagramIntent always returns an intent.
        Intent intent = SocialHelper.getInstagramIntent(getContext(), socialNetwork);
        startActivity(intent);
      } else if (socialNetwork.getName().contains("Share")) {
        SocialHelper.startChooserActivity(getContext());
      } else {
        SocialHelper.startChooserActivity(getContext());
      }
    }
  }

  /**
   * Shares the install text only when the link names a target app; a null link or null app does
   * nothing.
   */
  private void linkShare(Link link) {
    if (link != null) {
      if (link.getApp() != null) {
        ShareHelper.shareText(getContext(), link.getApp(), null,
            getInstallInfo());
      }
    }
  }

  private String getInstallInfo() {
    if (getContext() == null) {
      return "";
    }
    // Joins the app name with a store address built from this package's name; with no context it
    // returns an empty string.
    return getResources().getString(R.string.app_name) +
        " \nInstall: http://play.google.com/store/apps/details?id=" + getContext().getPackageName();
  }

  private void shareImage() {
    // The image is captured only on the first call; later calls reuse the saved file even if
    // shareView has changed since.
    if (filepath == null) {
      createImage();
    }
    ShareHelper.shareByIntent(getContext(), null, filepath, getInstallInfo());
  }

  private void shareLink() {
    // filepath is passed as is and stays null until createImage has run.
    ShareHelper.shareText(getContext(), null, filepath, getInstallInfo());
  }

  private void openImage(String filepath) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse("file://" + filepath), "image/*");
    startActivity(intent);
  }

  private void createImage() {
    Bitmap bitmap = ShareHelper.createImage(shareView);
    // The name is "f1" followed by the current time in the day, month, year, hour, minute, second
    // pattern, so captures taken in different seconds get different names.
    String imageName = "f1" + DateTimeHelper
        .getDateFormat(System.currentTimeMillis(), "ddMMyyyy-HH-mm-ss");
    // The saved path is cached for shareImage and shareLink.
    filepath = ShareHelper.savephoto(getLifecycleActivity(), imageName, bitmap);
  }

}
