package com.dalvelia.mail.ws;

import com.dalvelia.common.lang.UriUtils;
import com.dalvelia.component.constant.ConstantPool;
import com.dalvelia.mail.constant.MailConstant;

import java.lang.reflect.ParameterizedType;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

/**
 * JAX-WS 客户端工厂，服务接口取自子类声明的泛型参数，地址为配置的Web服务根地址加接口名
 *
 */
public class JaxWsFactory<T> {

    private final Class<T> serviceClass;

    @SuppressWarnings("unchecked")
    public JaxWsFactory() {
        Class<?> type = getClass();
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)) {
            type = type.getSuperclass();
        }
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
        QName portName = new QName(namespace, name + "Port");
        Service service = Service.create(new QName(namespace, name + "Service"));
        service.addPort(portName, SOAPBinding.SOAP11HTTP_BINDING, getAddress());
        return service.getPort(portName, serviceClass);
    }

    /**
     * 获取服务地址
     *
     * @return 服务地址
     *
     */
    public String getAddress() {
        return UriUtils.linkUri(ConstantPool.getConstant(MailConstant.class).getWebServiceRoot(), serviceClass.getSimpleName());
    }

    private static String reverse(String packageName) {
        String[] parts = packageName.split("\\.");
        StringBuilder host = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            host.append(parts[i]).append(i > 0 ? "." : "");
        }
        return host.toString();
    }
}
