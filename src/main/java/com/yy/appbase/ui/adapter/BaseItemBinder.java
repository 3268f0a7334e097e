/*
 * Base MultiType binder and view holder for RecyclerView lists. The binder inflates rows and
 * stores each bound item in its holder. It sends payload binds to a partial-update hook and
 * forwards window attach and detach to the holder. The holder turns either IRecycleView visibility
 * callbacks or attach/detach events into the onViewShow and onViewHide hooks, so subclasses
 * override those hooks instead of tracking visibility themselves.
 */
package com.yy.appbase.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.IRecycleView;
import com.yy.base.utils.FP;
import com.yy.base.utils.SystemUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public abstract class BaseItemBinder<T, H extends BaseItemBinder.ViewHolder<T>> extends ItemViewBinder<T, H> {
    /**
     * Inflates with attachToRoot false, so the RecyclerView adds the row itself while the parent
     * still supplies the layout params.
     */
    protected View createItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @LayoutRes int viewId) {
        return inflater.inflate(viewId, parent, false);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull H holder) {
        super.onViewDetachedFromWindow(holder);

        // For holders whose view is an IRecycleView this call returns at once, because their hide
        // signal comes from the view's own callback.
        holder.onViewDetach();
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull H holder) {
        super.onViewAttachedToWindow(holder);

        holder.onViewAttach();
    }

    @NonNull
    @Override
    protected abstract H onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    @Override
    protected void onBindViewHolder(@NonNull H holder, @NonNull T item) {
        // A full bind only stores the item; subclasses read it back through getData or override
        // setData to render it.
        holder.setData(item);
    }

    /**
     * With payloads present, setData is skipped: getData still returns the previously bound item
     * while onPartialUpdate receives the new one.
     */
    @Override
    protected void onBindViewHolder(@NonNull H holder, @NonNull T item, @NonNull List<Object> payloads) {
        // 判断一下payloads是否为空，为空的话直接使用默认的onBindViewHolder，走全量刷新
        if (FP.empty(payloads)){
            // An empty payload list goes to the library default, which calls the two-argument bind
            // above, so setData runs and the row is fully rebound.
            super.onBindViewHolder(holder, item, payloads);
        } else {
            // 有数据时则支持局部刷新，holder对payloads进行处理
            holder.onPartialUpdate(item, payloads);
        }
    }

    public static class ViewHolder<T> extends RecyclerView.ViewHolder implements IRecycleView.IRecycleViewCallback {
        private static boolean sEnableLog = false;

        static {
            if (SystemUtils.isShowEnvSetting()) {
            }
        }

        private T itemData;
        /**
         * True when the item view reports its own visibility; only onViewVisible and
         * onViewInvisible then drive show and hide, so each change fires once.
         */
        private boolean isRecycleView;
        /**
         * Used only for plain views, where isViewHide reads it as the hidden state.
         */
        private boolean isViewDetach = false;

        @Keep
        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof IRecycleView) {
                ((IRecycleView) itemView).addListener(this);
                isRecycleView = true;
            } else {
                isRecycleView = false;
            }
            isViewDetach = false;
        }

        public void setData(T data) {
            itemData = data;
        }

        public T getData() {
            return itemData;
        }

        public void onViewDetach() {
            // 包装成RecycleView的View由可见性回调处理，不需要onViewDetach逻辑
            if (isRecycleView) {
                return;
            }

            isViewDetach = true;
            // View Detach的逻辑可以复用到View不可见的逻辑，两者基本相同
            onViewHide();

            if (sEnableLog) {
                MLog.info("ViewHolder", "onViewDetach holder:%s, view:%s", toString(), itemView.toString());
            }
        }

        public void onViewAttach() {
            // 包装成RecycleView的View由可见性回调处理，不需要onViewAttach逻辑
            if (isRecycleView) {
                return;
            }

            isViewDetach = false;
            // View Attach的逻辑可以复用到View可见的逻辑，两者基本相同
            onViewShow();

            if (sEnableLog) {
                MLog.info("ViewHolder", "onViewAttach holder:%s, view:%s", toString(), itemView.toString());
            }
        }

        /*
         * 局部刷新方法的Override，可自行实现局部刷新逻辑
         */
        public void onPartialUpdate(T item, List<Object> payloads) {

        }

        public void onViewVisible(IRecycleView view) {
            onViewShow();

            if (sEnableLog) {
                MLog.info("ViewHolder", "onWindowRealVisible holder:%s, view:%s", toString(), itemView.toString());
            }
        }

        public void onViewInvisible(IRecycleView view) {
            onViewHide();

            if (sEnableLog) {
                MLog.info("ViewHolder", "onWindowInvisible holder:%s, view:%s", toString(), itemView.toString());
            }
        }

        public void onViewHide() {
        }

        public void onViewShow() {

        }

        public boolean isViewHide() {
            if (itemView instanceof IRecycleView) {
                // Either condition counts as hidden: the view being off the window, or the view
                // reporting an invisible window.
                return !itemView.isAttachedToWindow() || ((IRecycleView) itemView).isWindowInVisible();
            }

            // View Detach的逻辑可以复用到View不可见的逻辑
            return isViewDetach;
        }
    }

    public static class ItemClickViewHolder<T> extends ViewHolder<T> {
        public ItemClickViewHolder(View itemView) {
            super(itemView);
        }

        public void setItemClickListener(View.OnClickListener l) {
            // The listener is captured now and called on each click, so it must be non-null.
            itemView.setOnClickListener(v -> l.onClick(v));
        }
    }
}
