/*
 * Reflection demo: main scans the class's own declared methods, picks any method named test
 * ignoring case, makes it accessible and invokes it on a fresh instance with 1, autoboxed to
 * Integer for the int parameter, so test prints ThreadTest.test() once.
 */
package com.fenvivan.Xproject2D;

import java.lang.reflect.Method;

public class ThreadTest {
    public static void main( String args[] ) throws Exception {
        // 定义类的对象
        ThreadTest refTest = new ThreadTest();
        // 获取对应的Class
        Class<? extends ThreadTest> classType = refTest.getClass();
        // 获取声明的方法
        Method[] methods = classType.getDeclaredMethods();
        // 遍历方法
        for (Method method : methods) {
            // 比较方法名称
            if(method.getName().equalsIgnoreCase("test")){
                // 参数true，设定方法是可访问的(如果方法是 私有的时候)
                method.setAccessible(true);
                // 在这里第一个参数是类型的对象，定义了 refTest。
                // ref是刚刚new出来的方法对象必须是相同的类型，否则反射机制会抛出异常
                method.invoke(refTest, 1);
            }
        }
    }

    public void test(int param) {
        System.out.println("ThreadTest.test()");
    }
}
