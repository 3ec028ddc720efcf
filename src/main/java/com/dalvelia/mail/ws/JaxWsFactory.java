/*
 * Builds JAX-WS client proxies for the interface named by a subclass's type argument. The
 * constructor captures that interface once; create then derives namespace and names, loads the
 * WSDL from the configured address and asks the Service for a port. It passes an
 * ExternalMetadataFeature only when the interface lacks @WebService. WebServiceMetadataReader then
 * answers the runtime's annotation queries, adding the default annotation for that one interface.
 * Each create call builds a new Service and proxy and reads the web-service root from ConstantPool
 * at that moment.
 */
package com.dalvelia.mail.ws;

import com.dalvelia.common.lang.UriUtils;
import com.dalvelia.component.constant.ConstantPool;
import com.dalvelia.mail.constant.MailConstant;
import com.oracle.webservices.api.databinding.ExternalMetadataFeature;
import com.sun.xml.ws.model.ReflectAnnotationReader;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * JAX-WS 客户端工厂，服务接口取自子类声明的泛型参数，地址为配置的Web服务根地址加接口名；
 * 服务名、端口名为接口名加 Service、Port，命名空间由接口的包名倒排而来（服务端发布时用同样的名字）。
 * 接口没有 @WebService 注解时（如 MailContentService），由 JAX-WS RI 的外部元数据为它补上一个默认的 @WebService。
 *
 */
public class JaxWsFactory<T> {

    private final Class<T> serviceClass;

    @SuppressWarnings("unchecked")
    public JaxWsFactory() {
        // Walks up from the runtime class to the first class whose generic superclass is
        // parameterized. For the anonymous JaxWsFactory<MailAccountService>(){} the loop stops at
        // once; for a class extending MailContentFactory it climbs one level first.
        Class<?> type = getClass();
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)) {
            type = type.getSuperclass();
        }
        // Type argument 0 is the service interface, e.g. MailAccountService.
        this.serviceClass = (Class<T>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * 创建服务客户端
     *
     * @return 服务客户端
     *
     */
    public T create() {
        String namespace = "http://" + reverse(serviceClass.getPackage().getName()) + "/";
        String name = serviceClass.getSimpleName();
        String address = getAddress();
        // JAX-WS RI 的代理须有 WSDL，从“地址?wsdl”读取
        Service service;
        try {
            // The service QName is the simple name plus "Service", e.g. MailAccountServiceService;
            // a bad root URL surfaces as a WebServiceException carrying the address.
            service = Service.create(new URL(address + "?wsdl"), new QName(namespace, name + "Service"));
        } catch (MalformedURLException e) {
            throw new WebServiceException("Web服务地址不对：" + address, e);
        }
        // The port QName is the simple name plus "Port"; the endpoint address is then set on the
        // request context so calls go to the configured address rather than the address inside the
        // fetched WSDL.
        T port = service.getPort(new QName(namespace, name + "Port"), serviceClass, getFeatures());
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
        return port;
    }

    /**
     * 获取服务地址
     *
     * @return 服务地址
     *
     */
    public String getAddress() {
        // The constant is read on every call, so a changed root takes effect at the next create.
        return UriUtils.linkUri(ConstantPool.getConstant(MailConstant.class).getWebServiceRoot(), serviceClass.getSimpleName());
    }

    /**
     * 有 @WebService 注解的接口不需要特性；没有的，用外部元数据读取器补上默认的 @WebService
     */
    private WebServiceFeature[] getFeatures() {
        // An empty array adds no features when the interface carries its own annotation.
        if (serviceClass.isAnnotationPresent(WebService.class)) {
            return new WebServiceFeature[0];
        }
        return new WebServiceFeature[] {
                ExternalMetadataFeature.builder().setReader(new WebServiceMetadataReader(serviceClass)).build() };
    }

    private static String reverse(String packageName) {
        // split takes a regex, so the dot is escaped; a bare "." would match every character.
        String[] parts = packageName.split("\\.");
        StringBuilder host = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            // A dot is added after every part except the last one appended (i == 0), e.g. [com,
            // dalvelia] gives "dalvelia.com".
            host.append(parts[i]).append(i > 0 ? "." : "");
        }
        return host.toString();
    }

    /**
     * 默认的 @WebService（各属性为空，命名空间等由 JAX-WS 按接口推出），从这个接口上取得
     */
    @WebService
    private interface DefaultWebService {
    }

    /**
     * 元数据读取器：其余按反射读取，只为没有注解的服务接口补上默认的 @WebService
     */
    private static final class WebServiceMetadataReader extends ReflectAnnotationReader {

        /**
         * Read once from DefaultWebService, so every attribute has its annotation default.
         */
        private static final WebService DEFAULT_WEB_SERVICE = DefaultWebService.class.getAnnotation(WebService.class);

        private final Class<?> serviceClass;

        WebServiceMetadataReader(Class<?> serviceClass) {
            this.serviceClass = serviceClass;
        }

        @Override
        public <A extends Annotation> A getAnnotation(Class<A> annType, Class<?> cls) {
            // Only the exact service interface asked for WebService gets the default; every other
            // query goes to reflection.
            if (cls == serviceClass && annType == WebService.class) {
                return annType.cast(DEFAULT_WEB_SERVICE);
            }
            return super.getAnnotation(annType, cls);
        }

        @Override
        public Annotation[] getAnnotations(Class<?> cls) {
            Annotation[] annotations = super.getAnnotations(cls);
            if (cls != serviceClass) {
                return annotations;
            }
            // Copies reflection's annotations with one extra slot for the default. This reader is
            // only installed when the interface lacks @WebService, so the entry is never a
            // duplicate.
            Annotation[] result = Arrays.copyOf(annotations, annotations.length + 1);
            result[annotations.length] = DEFAULT_WEB_SERVICE;
            return result;
        }
    }
}
