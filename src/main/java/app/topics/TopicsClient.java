/*
 * Wraps a Topics service for asynchronous use. create picks an implementation from the extension
 * version reported by VersionProvider, and fetchTopics runs a query and returns it as a future.
 */
package app.topics;

import android.adservices.topics.TopicsManager;
import android.content.Context;
import android.os.Build;

import app.version.VersionProvider;

import coroutines.DispatcherRegistry;
import coroutines.ScopeBuilders;

import dispatch.MainDispatchers;

import futures.ResultFuture;

import scheduling.PoolDispatcher;

import topicsapi.TopicsQuery;
import topicsapi.TopicsService;
import topicsapi.TopicsServiceImpl;

import util.ToastHelper;

public final class TopicsClient {
    public final TopicsService topics;

    public TopicsClient(TopicsService exc) {
        this.topics = exc;
    }

    public ResultFuture fetchTopics(TopicsQuery request) {
        PoolDispatcher dispatcher = DispatcherRegistry.defaultDispatcher;
        // Launches FetchTopicsTask in a scope on MainDispatchers.main and turns the deferred
        // result into a ResultFuture through ToastHelper.asFuture.
        return ToastHelper.asFuture(ScopeBuilders.startAsync(ScopeBuilders.scopeOf(MainDispatchers.main), new FetchTopicsTask(this, request, null)));
    }

    public static final TopicsClient create(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        TopicsService service = null;
        // The available extension version decides which implementation is used.
        if ((sdkInt >= 30 ? VersionProvider.INSTANCE.getVersion() : 0) >= 5) {
            Object systemService = context.getSystemService(TopicsManager.class);
            service = new TopicsServiceImpl((TopicsManager) systemService, 1);
        } else if ((sdkInt >= 30 ? VersionProvider.INSTANCE.getVersion() : 0) == 4) {
            Object systemService2 = context.getSystemService(TopicsManager.class);
            service = new TopicsServiceImpl((TopicsManager) systemService2, 0);
        }
        if (service != null) {
            return new TopicsClient(service);
        }
        return null;
    }
}
