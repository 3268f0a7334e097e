/*
 * Registers with Glide as the loader for GlideUrl models. One instance is both factory and loader:
 * build() returns itself, and handles() accepts every URL. buildLoadData() creates a new fetcher
 * for each request, picking its type with the PERVDUP_IMAGE_REQ experiment flag.
 */
package com.yy.appbase.http.adapter.netfactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.yy.appbase.abtest.newab.NewABDefine;

import java.io.InputStream;

public class ImageLoaderNetworkFactory implements ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream> {


    private static final String TAG = "ImageLoaderNetworkFactory";


    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull final GlideUrl aGlideUrl, int width, int height, @NonNull Options options) {
        DataFetcher<InputStream> dataFetcher;
        // The flag is checked on every load. matchB() selects ImagePreventDuplicatorFetcher;
        // otherwise GraceStreamFetcher is used.
        if (NewABDefine.PERVDUP_IMAGE_REQ.matchB()){
            dataFetcher = new ImagePreventDuplicatorFetcher(aGlideUrl);
        }else {
            dataFetcher = new GraceStreamFetcher(aGlideUrl);
        }
        // The GlideUrl itself serves as the source key for this load.
        return new LoadData(aGlideUrl, dataFetcher);
    }

    @Override
    public boolean handles(@NonNull GlideUrl glideUrl) {
        return true;
    }

    @NonNull
    @Override
    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // One shared instance is safe here because the loader keeps no per-request state; each
        // load gets its own fetcher.
        return this;
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void teardown() {

    }
}
