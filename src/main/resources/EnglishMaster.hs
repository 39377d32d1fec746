<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Nessi Help</title>
  <maps>
    <homeID>nessi.help</homeID>
    <mapref location="help/en/map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>help/en/toc.xml</data>
  </view>
</helpset>
