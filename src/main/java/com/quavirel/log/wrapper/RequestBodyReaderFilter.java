/*
 * Servlet filter that sends each HTTP request down the chain inside a new RequestWrapper and
 * passes any other request through unchanged.
 */
package com.quavirel.log.wrapper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * http请求包装Filter，可多次读取请求流InputStream
 */
public class RequestBodyReaderFilter implements Filter {


    @Override
    public void doFilter(ServletRequest request,
                         ServletResponse response, FilterChain chain) throws IOException, ServletException {

        RequestWrapper requestWrapper = null;
        // RequestWrapper takes an HttpServletRequest, so only requests of that type can be
        // wrapped.
        if (request instanceof HttpServletRequest) {
            requestWrapper = new RequestWrapper((HttpServletRequest) request);
        }
        if (requestWrapper == null) {
            //没有包装对象，不修改
            chain.doFilter(request, response);
        } else {
            chain.doFilter(requestWrapper, response);
        }
    }
}
