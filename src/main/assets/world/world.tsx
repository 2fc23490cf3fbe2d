<?xml version="1.0" encoding="UTF-8"?>
<tileset name="world" tilewidth="70" tileheight="70" tilecount="400" columns="20">
<image source="tiles.png" width="1400" height="1400"/>
<tile id="0"><properties><property name="blocked" value=""/></properties></tile>
<tile id="1"><properties><property name="blocked" value=""/><property name="destructible" value=""/></properties></tile>
<tile id="2"><properties><property name="blocked" value=""/><property name="weak" value=""/></properties></tile>
<tile id="3"><properties><property name="blocked" value="100"/><property name="destructible" value=""/><property name="itemblock" value=""/><property name="item" value="7"/></properties></tile>
<tile id="4"><properties><property name="blocked" value=""/><property name="destructible" value=""/><property name="itemblock" value=""/><property name="box" value=""/></properties></tile>
<tile id="6"><properties><property name="ladder" value=""/></properties></tile>
<tile id="7"><properties><property name="ladder" value=""/><property name="ladder_end" value=""/></properties></tile>
<tile id="8"><properties><property name="leftDoor" value=""/></properties></tile>
<tile id="9"><properties><property name="rightDoor" value=""/></properties></tile>
<tile id="10"><properties><property name="blocked" value=""/><property name="gate" value="0"/></properties></tile>
<tile id="11"><properties><property name="hidden" value=""/></properties></tile>
<tile id="12"><properties><property name="arrow" value="0"/></properties></tile>
<tile id="13"><properties><property name="spike" value="0"/></properties></tile>
<tile id="14"><properties><property name="cactus" value="true"/></properties></tile>
<tile id="15"><properties><property name="treasure" value="10000"/></properties></tile>
<tile id="16"><properties><property name="collectible" value="0"/><property name="object" value="102"/></properties></tile>
<tile id="17"><properties><property name="collectible" value="1"/><property name="object" value="102"/></properties></tile>
<tile id="18"><properties><property name="collectible" value="2"/><property name="object" value="102"/></properties></tile>
<tile id="19"><properties><property name="collectible" value="3"/><property name="object" value="102"/><property name="worth" value="30"/></properties></tile>
<tile id="20"><properties><property name="collectible" value="4"/><property name="object" value="102"/><property name="worth" value="20"/></properties></tile>
<tile id="21"><properties><property name="collectible" value="5"/><property name="object" value="102"/><property name="worth" value="10"/></properties></tile>
<tile id="22"><properties><property name="collectible" value="6"/><property name="object" value="100"/></properties></tile>
<tile id="23"><properties><property name="collectible" value="7"/><property name="object" value="100"/></properties></tile>
<tile id="24"><properties><property name="collectible" value="8"/><property name="object" value="100"/></properties></tile>
<tile id="25"><properties><property name="collectible" value="17"/><property name="object" value="100"/></properties></tile>
<tile id="26"><properties><property name="collectible" value="13"/><property name="object" value="101"/></properties></tile>
<tile id="27"><properties><property name="collectible" value="10"/><property name="object" value="102"/><property name="worth" value="50"/></properties></tile>
<tile id="30"><properties><property name="water" value=""/><property name="lethal" value=""/></properties></tile>
<tile id="154"><properties><property name="dive_zone" value=""/><property name="surface" value=""/></properties></tile>
<tile id="155"><properties><property name="dive_zone" value=""/></properties></tile>
<tile id="197"><properties><property name="blocked" value=""/><property name="coinBox" value=""/></properties></tile>
<tile id="235"><properties><property name="worth" value="30"/></properties></tile>
<tile id="236"><properties><property name="worth" value="20"/></properties></tile>
<tile id="237"><properties><property name="worth" value="10"/></properties></tile>
<tile id="248"><properties><property name="worth" value="50"/></properties></tile>
<tile id="249"><properties><property name="worth" value="50"/></properties></tile>
<tile id="250"><properties><property name="worth" value="50"/></properties></tile>
<tile id="251"><properties><property name="worth" value="50"/></properties></tile>
<tile id="385"><properties><property name="blocked" value=""/><property name="coinBox" value=""/></properties></tile>
</tileset>
