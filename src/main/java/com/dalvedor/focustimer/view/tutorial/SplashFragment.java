/*
 * Renders one intro page from its fragment arguments: an image, a message and an isLast flag.
 * Every page shows the image. A normal page also shows the message, while the last page shows a
 * start button instead, which opens TutorialActivity and closes the host activity.
 */
package com.dalvedor.focustimer.view.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.view.common.BaseFragment;

public class SplashFragment extends BaseFragment {

    View mView;
    boolean isLast = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.element_tutorial, container, false);
        init();
        return mView;
    }

    private void init() {
        // getArguments() must be non-null and is expected to carry these keys. A missing int reads
        // as 0 and a missing boolean as false.
        int resImage = getArguments().getInt("tutorialImage");
        isLast = getArguments().getBoolean("isLast");
        String msg = getArguments().getString("message");
        ImageView tutorialImage = (ImageView) mView.findViewById(R.id.tutorial_image);
        ImageButton startButton = (ImageButton) mView.findViewById(R.id.start_button);
        TextView message = (TextView) mView.findViewById(R.id.tutorial_message);

        if (isLast) {
            startButton.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
        } else {
            startButton.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }

        tutorialImage.setImageResource(resImage);
        // The listener is attached even when the button is GONE, but a GONE view gets no clicks,
        // so only the last page can trigger onClick.
        startButton.setOnClickListener(this);
        message.setText(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_button) {
            Intent intent = new Intent(getActivity(), TutorialActivity.class);
            startActivity(intent);
            // Closing the host means Back from TutorialActivity does not return to these intro
            // pages.
            getActivity().finish();
        }
    }
}
