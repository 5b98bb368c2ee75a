// Stand-in for the MaterialAbout library (not served by any registry here): shows the cover, photo,
// name, subtitle, brief, app icon and app name, and a grid of buttons that start each link's intent.
package com.vansuita.materialabout.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vansuita.materialabout.builder.AboutBuilder;

import java.util.Map;

public class AboutView extends LinearLayout {

    public AboutView(AboutBuilder b) {
        super(b.context);
        setOrientation(VERTICAL);
        addImage(b.cover);
        addImage(b.photo);
        addText(b.name);
        addText(b.subTitle);
        addText(b.brief);
        addImage(b.appIcon);
        addText(getContext().getString(b.appName));
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(b.linksColumnsCount);
        for (Map.Entry<String, Intent> link : b.links.entrySet()) {
            Button button = new Button(getContext());
            button.setText(link.getKey());
            final Intent intent = link.getValue();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "No app can open this", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            grid.addView(button);
        }
        addView(grid);
    }

    private void addImage(int resId) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(resId);
        addView(image);
    }

    private void addText(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        addView(view);
    }
}
