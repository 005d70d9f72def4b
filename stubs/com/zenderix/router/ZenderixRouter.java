// Stand-in for the host app's router framework (not the real library): registers bundles, dispatches method rules, opens page routes.
package com.zenderix.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ZenderixRouter {

    public static final String METHOD_PREFIX = "zenderix://method/";
    private static final String TAG = "ZenderixRouter";
    private static final List<CmptRegisterBase> BUNDLES = new CopyOnWriteArrayList<>();
    private static final Map<String, RouteHandler> HANDLERS = new ConcurrentHashMap<>();

    /** The host's answer for a route another bundle serves. */
    public interface RouteHandler {
        void handle(Context context, String url, RouterCallback<String> callback);
    }

    private ZenderixRouter() {
    }

    public static RouterClient getClient(Context context) {
        return new RouterClient(context);
    }

    /** Called by CmptRegisterBase; a bundle registered again under the same name replaces the old one. */
    public static void register(CmptRegisterBase bundle) {
        for (CmptRegisterBase old : BUNDLES) {
            if (Objects.equals(old.getBundleName(), bundle.getBundleName())) {
                BUNDLES.remove(old);
            }
        }
        BUNDLES.add(bundle);
    }

    public static void registerHandler(String route, RouteHandler handler) {
        HANDLERS.put(stripQuery(route), handler);
    }

    public static void reset() {
        BUNDLES.clear();
        HANDLERS.clear();
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    public static final class RouterClient {
        private final Context context;

        RouterClient(Context context) {
            this.context = context;
        }

        public RouteRequest build(String url) {
            return new RouteRequest(context, url);
        }
    }

    public static final class RouteRequest {
        private final Context context;
        private final String url;
        private final Map<String, Object> params = new HashMap<>();

        RouteRequest(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public RouteRequest with(String paramName, Object value) {
            params.put(paramName, value);
            return this;
        }

        /** Handler or method rule (answer only logged), else starts an ACTION_VIEW intent for the URL. */
        public void navigate() {
            if (HANDLERS.containsKey(stripQuery(url)) || url.startsWith(METHOD_PREFIX)) {
                navigate(new RouterCallback<String>() {
                    @Override
                    public void callback(Result<String> result) {
                        Log.d(TAG, url + " -> " + result);
                    }
                });
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no activity for " + url, e);
            }
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public void navigate(RouterCallback<String> callback) {
            RouteHandler handler = HANDLERS.get(stripQuery(url));
            if (handler != null) {
                handler.handle(context, url, callback);
            } else if (url.startsWith(METHOD_PREFIX)) {
                dispatch((RouterCallback) callback);
            } else {
                callback.callback(new RouterCallback.Result<>(-1, "no route: " + url, null));
            }
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        private void dispatch(RouterCallback callback) {
            String[] parts = stripQuery(url.substring(METHOD_PREFIX.length())).split("/");
            String name = String.join("/", parts);
            Method method = parts.length == 2 ? findMethod(parts[0], parts[1]) : null;
            if (method == null) {
                callback.callback(new RouterCallback.Result(-1, "no method: " + name, null));
                return;
            }
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (RouterCallback.class.isAssignableFrom(types[i])) {
                    args[i] = callback;
                    continue;
                }
                for (Annotation a : annotations[i]) {
                    if (a instanceof RouterParam) {
                        String key = ((RouterParam) a).value();
                        args[i] = params.containsKey(key) ? params.get(key) : ("context".equals(key) ? context : null);
                    }
                }
            }
            try {
                Class<?> impClass = method.getAnnotation(RouterImp.class).impClass();
                Object impl = impClass.getDeclaredConstructor().newInstance();
                impClass.getMethod(method.getName(), types).invoke(impl, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot call " + name, e);
            }
        }

        private static Method findMethod(String serviceName, String methodName) {
            for (CmptRegisterBase bundle : BUNDLES) {
                Class<?> service = bundle.initService();
                if (service == null || !service.getSimpleName().equals(serviceName)) {
                    continue;
                }
                for (Method m : service.getMethods()) {
                    RouterType type = m.getAnnotation(RouterType.class);
                    if (m.getName().equals(methodName) && type != null && type.value() == RuleType.METHOD
                            && m.getAnnotation(RouterImp.class) != null) {
                        return m;
                    }
                }
            }
            return null;
        }
    }
}
