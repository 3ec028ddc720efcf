package com.dalvelia.communication.net.http;

import com.dalvelia.communication.core.model.CommunicateHandler;
import com.dalvelia.communication.core.model.CommunicateListener;
import com.dalvelia.standard.exception.StandardAppException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;

/**
 * 平台 HTTP + JAXB 文本通信器的替身（平台的机构服务器间交换未重建，这里只是简单替身）：
 * 发送方把 S 转为 JAXB XML 文本，经 HTTP POST（text/xml; charset=UTF-8）送到接收方地址，
 * 再把应答的 XML 文本转为 R；接收方把收到的文本转为 S，交处理器处理，把得到的 R 转为应答文本。
 * S 和 R 取自子类的泛型父类，如 {@code extends HttpJAXB2TextCommunicator<OfficeMailRead, OfficeMailRead>}。
 * (stand-in for the platform's HTTP JAXB text communicator)
 *
 * @param <S> 发送的数据类型
 * @param <R> 回复的数据类型
 */
public class HttpJAXB2TextCommunicator<S, R> {

	private static final String CONTENT_TYPE = "text/xml; charset=UTF-8";

	private static final int CONNECT_TIMEOUT = 10000;

	private static final int READ_TIMEOUT = 30000;

	/** 发送的数据类型 */
	private final Class<S> sendClass;

	/** 回复的数据类型 */
	private final Class<R> returnClass;

	/** 两种类型共用的 JAXB 上下文（线程安全） */
	private final JAXBContext jaxbContext;

	public HttpJAXB2TextCommunicator() {
		Type[] types = findTypeArguments(getClass());
		this.sendClass = toClass(types[0]);
		this.returnClass = toClass(types[1]);
		try {
			this.jaxbContext = JAXBContext.newInstance(sendClass, returnClass);
		} catch (JAXBException e) {
			throw new StandardAppException("无法为 " + sendClass.getName() + " 和 " + returnClass.getName() + " 建立 JAXB 上下文", e);
		}
	}

	/**
	 * 发送方：把数据以 XML 文本 POST 到接收方，返回接收方的回复。
	 *
	 * @param address 接收方地址（http URL）
	 * @param data 发送的数据
	 * @return 回复；应答为空时为 null
	 * @throws StandardAppException 连接、HTTP 状态或 XML 转换失败
	 */
	public R send(String address, S data) {
		String answer = post(address, marshal(data));
		return unmarshal(answer, returnClass);
	}

	/**
	 * 接收方：把收到的 XML 文本转为 S 交处理器处理，成败告知监听器，返回回复的 XML 文本。
	 *
	 * @param xmlText 收到的 XML 文本
	 * @return 回复的 XML 文本；处理器回复 null 时为空串
	 * @throws RuntimeException 转换或处理失败时，告知监听器后原样抛出
	 */
	public String receive(String xmlText, CommunicateHandler<S, R> handler, CommunicateListener<S, R> listener) {
		S receive = null;
		R rtn = null;
		String answer;
		try {
			receive = unmarshal(xmlText, sendClass);
			rtn = handler.processReceive(receive);
			answer = marshal(rtn);
		} catch (RuntimeException e) {
			listener.onReceiveFailing(receive, rtn, e);
			throw e;
		}
		listener.onReceiveSuccess(receive, rtn);
		return answer;
	}

	/**
	 * 以 POST 送出文本，返回应答文本（UTF-8）。
	 */
	private String post(String address, String xmlText) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", CONTENT_TYPE);
			connection.setRequestProperty("Accept", "text/xml");
			byte[] body = xmlText.getBytes(StandardCharsets.UTF_8);
			connection.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new StandardAppException("发送到 " + address + " 失败：HTTP " + status + " " + read(connection.getErrorStream()));
			}
			return read(connection.getInputStream());
		} catch (IOException e) {
			throw new StandardAppException("发送到 " + address + " 失败：" + e.getMessage(), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream input = in) {
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * 对象转 XML 文本；null 转为空串。
	 */
	private String marshal(Object object) {
		if (object == null) {
			return "";
		}
		try {
			Marshaller marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			marshaller.marshal(object, writer);
			return writer.toString();
		} catch (JAXBException e) {
			throw new StandardAppException("无法把 " + object.getClass().getName() + " 转为 XML", e);
		}
	}

	/**
	 * XML 文本转对象；空文本转为 null。不要求根元素名与类型相符。
	 */
	private <X> X unmarshal(String xmlText, Class<X> type) {
		if (xmlText == null || xmlText.trim().isEmpty()) {
			return null;
		}
		try {
			return jaxbContext.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xmlText)), type).getValue();
		} catch (JAXBException e) {
			throw new StandardAppException("无法把 XML 转为 " + type.getName(), e);
		}
	}

	/**
	 * 沿父类向上找到本类的泛型参数。
	 */
	private static Type[] findTypeArguments(Class<?> type) {
		for (Class<?> current = type; current != null && current != HttpJAXB2TextCommunicator.class; current = current.getSuperclass()) {
			Type superType = current.getGenericSuperclass();
			if (superType instanceof ParameterizedType
					&& ((ParameterizedType) superType).getRawType() == HttpJAXB2TextCommunicator.class) {
				return ((ParameterizedType) superType).getActualTypeArguments();
			}
		}
		throw new IllegalStateException(type.getName() + " 须以子类给出 HttpJAXB2TextCommunicator 的 S 和 R 类型");
	}

	@SuppressWarnings("unchecked")
	private static <X> Class<X> toClass(Type type) {
		if (type instanceof Class) {
			return (Class<X>) type;
		}
		if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() instanceof Class) {
			return (Class<X>) ((ParameterizedType) type).getRawType();
		}
		throw new IllegalStateException("HttpJAXB2TextCommunicator 的类型参数须为具体类：" + type);
	}
}
