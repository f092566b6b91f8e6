/*
 * Supplies ViewPager pages for an array of image paths, inflating one pager_item layout per page
 * and loading the image into it with Glide.
 */
package mirora.videodownloaderforfaceb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import mirora.videodownloaderforfaceb.R;

public class MyPager extends PagerAdapter 
{
    private Context context;
    String[] photos;

    public  MyPager(Context context, String[] photos){
        this.photos = photos;
        this.context = context;
    }


    @Override
    public int getCount() {
        return photos.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return object == view ;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View viewItem = LayoutInflater.from(context).inflate(R.layout.pager_item,null);
        final ImageView imageView = viewItem.findViewById(R.id.image);


        // Glide loads asynchronously, so the page is added to the container before its image
        // appears.
        Glide.with(context).load(photos[position]).into(imageView);

        container.addView(viewItem);

        return viewItem;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // Removes the view that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
