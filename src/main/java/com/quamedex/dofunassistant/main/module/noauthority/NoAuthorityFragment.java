/*
 * Shows a single picture whose source depends on an integer argument named "authorityType".
 * onCreateView inflates the layout and finds the image view. When arguments are present, it swaps
 * in one of several closed-state images. With no arguments, or with a type outside the handled
 * values, the image view keeps whatever the layout gives it.
 */
package com.quamedex.dofunassistant.main.module.noauthority;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.BaseFragment;

public class NoAuthorityFragment extends BaseFragment {

    private ImageView backgroundImage;
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view does not receive the container's layout
        // parameters and is not attached here; the fragment framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_noauthority,null,false);
        backgroundImage = (ImageView) rootView.findViewById(R.id.img_authority_background);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "authorityType"
            // shows the type-0 image.
            int authorityType = bundle.getInt("authorityType");
            if(authorityType ==0){
                backgroundImage.setImageResource(R.mipmap.img_illegal_close);

            }else if(authorityType==1){
                backgroundImage.setImageResource(R.mipmap.img_rescue_close);

            }else if(authorityType==2){
                backgroundImage.setImageResource(R.mipmap.img_driverevluation_close);

            }else if(authorityType==10){
                // Types 10 and 3 both map to the same image, so the order of these two branches
                // does not change the result.
                backgroundImage.setImageResource(R.mipmap.img_maintance_close);

            }else if(authorityType==3){
                backgroundImage.setImageResource(R.mipmap.img_maintance_close);

            }
        }



        return rootView;
    }
}
